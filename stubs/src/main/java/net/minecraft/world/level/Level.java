// Stand-in for Minecraft's Level (SRG names): entities, solid blocks, game time and loaded chunks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

public class Level {
    /** Chunks within this many chunks of a player in the level are loaded. */
    public static final int VIEW_DISTANCE = 8;
    public final String name;
    public final List<Entity> entities = new ArrayList<>();
    /** Solid blocks, each {x, y, z}. */
    public final List<int[]> blocks = new ArrayList<>();
    public long time;

    public Level(String name) {
        this.name = name;
    }

    public long m_46467_() {
        return time;
    }

    /** Walks the segment through the solid blocks: BLOCK at the first one it enters, else MISS. */
    public HitResult m_45547_(ClipContext context) {
        double nearest = 2D;
        for (int[] b : blocks) {
            double t = new AABB(b[0], b[1], b[2], b[0] + 1, b[1] + 1, b[2] + 1).clip(context.from, context.to);
            if (t >= 0D && t < nearest) nearest = t;
        }
        return nearest <= 1D ? new HitResult(HitResult.Type.BLOCK, nearest) : new HitResult(HitResult.Type.MISS, 1D);
    }

    /** Whether the chunk at these chunk coordinates is loaded. */
    public boolean m_7232_(int chunkX, int chunkZ) {
        for (Entity entity : entities) {
            if (entity instanceof Player player
                    && Math.abs((int) Math.floor(player.pos.f_82479_ / 16D) - chunkX) <= VIEW_DISTANCE
                    && Math.abs((int) Math.floor(player.pos.f_82481_ / 16D) - chunkZ) <= VIEW_DISTANCE) {
                return true;
            }
        }
        return false;
    }
}
