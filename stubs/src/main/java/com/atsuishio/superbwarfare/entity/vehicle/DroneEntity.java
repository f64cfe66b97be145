// Stand-in for Superb Warfare's drone: its link state and its last input, written from the mod's calls.
package com.atsuishio.superbwarfare.entity.vehicle;

import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DroneEntity extends Entity {
    public static final EntityDataAccessor<Boolean> LINKED = new EntityDataAccessor<>(false);
    public static final EntityDataAccessor<String> CONTROLLER = new EntityDataAccessor<>("");
    private Short keys;
    private String mouse;
    private Boolean fire;

    /** A drone whose box is centred on the given point. */
    public DroneEntity(Level level, double x, double y, double z) {
        super(level, UUID.randomUUID(), 1D, 0.5D);
        pos = new Vec3(x, y - 0.25D, z);
    }

    public void processInput(short keys) {
        this.keys = keys;
    }

    public void mouseInput(double x, double y) {
        mouse = x + "," + y;
    }

    public void setFire(boolean fire) {
        this.fire = fire;
    }

    /** The last input; null where none was given yet. */
    public String input() {
        return "keys=" + keys + " mouse=" + mouse + " fire=" + fire;
    }
}
