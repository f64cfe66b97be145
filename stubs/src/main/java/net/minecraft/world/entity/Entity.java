// Stand-in for Minecraft's Entity (SRG names): position, look, box, synched and persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private final double width;
    private final double height;
    private final SynchedEntityData entityData = new SynchedEntityData();
    public Level level;
    /** Feet position: the bottom centre of the box. */
    public Vec3 pos = new Vec3(0D, 0D, 0D);
    /** Unit look vector. */
    public Vec3 look = new Vec3(0D, 0D, 1D);
    public boolean alive = true;
    public boolean removed;
    public CompoundTag persistentData = new CompoundTag();

    public Entity(Level level, UUID uuid, double width, double height) {
        this.level = level;
        this.uuid = uuid;
        this.width = width;
        this.height = height;
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public Level m_9236_() {
        return level;
    }

    public boolean m_6084_() {
        return alive;
    }

    public boolean m_213877_() {
        return removed;
    }

    /** The eye sits at nine tenths of the height. */
    public Vec3 m_146892_() {
        // The eye is at 0.9 of the height for every entity; Minecraft defaults to 0.85 and puts a
        // standing player's eye at 1.62.
        return new Vec3(pos.f_82479_, pos.f_82480_ + height * 0.9D, pos.f_82481_);
    }

    public Vec3 m_20154_() {
        return look;
    }

    public AABB m_20191_() {
        return new AABB(pos.f_82479_ - width / 2, pos.f_82480_, pos.f_82481_ - width / 2,
                pos.f_82479_ + width / 2, pos.f_82480_ + height, pos.f_82481_ + width / 2);
    }

    public SynchedEntityData m_20088_() {
        return entityData;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
