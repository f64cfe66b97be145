// Stand-in for Superb Warfare's TraceTool, written from the mod's call.
package com.atsuishio.superbwarfare.tools;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;

public class TraceTool {
    /** The nearest other entity whose box the eye ray enters within distance, before any block. */
    public static Entity findLookingEntity(Entity looker, double distance) {
        Vec3 eye = looker.m_146892_();
        Vec3 look = looker.m_20154_();
        Vec3 end = new Vec3(eye.f_82479_ + look.f_82479_ * distance, eye.f_82480_ + look.f_82480_ * distance,
                eye.f_82481_ + look.f_82481_ * distance);
        double nearest = looker.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, looker)).fraction;
        Entity found = null;
        for (Entity entity : ((ServerLevel) looker.m_9236_()).m_8583_()) {
            double t = entity == looker || !entity.m_6084_() ? -1D : entity.m_20191_().clip(eye, end);
            if (t >= 0D && t <= nearest) {
                nearest = t;
                found = entity;
            }
        }
        return found;
    }
}
