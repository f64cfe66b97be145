// Stand-in for Minecraft's LivingEntity (SRG names). m_21205_ is the mod's mixin target.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public ItemStack mainHand = new ItemStack(Item.AIR);

    public LivingEntity(Level level, UUID uuid, double width, double height) {
        super(level, uuid, width, height);
    }

    /** The main-hand item. */
    public ItemStack m_21205_() {
        return mainHand;
    }
}
