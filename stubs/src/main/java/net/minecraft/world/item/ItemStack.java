// Stand-in for Minecraft's ItemStack (SRG names).
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public class ItemStack {
    private final Item item;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this.item = item;
    }

    /** The tag, created if absent. */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public boolean m_150930_(Item other) {
        return item == other;
    }

    @Override
    public String toString() {
        // Minecraft prints count and item instead; here item and tag.
        return item + (tag == null ? "" : " " + tag);
    }
}
