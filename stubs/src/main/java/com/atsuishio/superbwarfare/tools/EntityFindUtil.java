// Stand-in for Superb Warfare's EntityFindUtil, written from the mod's calls.
package com.atsuishio.superbwarfare.tools;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityFindUtil {
    public static DroneEntity findDrone(Level level, String uuid) {
        return find(level, uuid) instanceof DroneEntity drone ? drone : null;
    }

    public static Player findPlayer(Level level, String uuid) {
        return find(level, uuid) instanceof Player player ? player : null;
    }

    private static Entity find(Level level, String uuid) {
        for (Entity entity : ((ServerLevel) level).m_8583_()) {
            if (entity.m_20149_().equals(uuid)) return entity;
        }
        return null;
    }
}
