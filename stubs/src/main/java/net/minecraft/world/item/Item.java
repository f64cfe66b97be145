// Stand-in for Minecraft's Item: an item type, known by its id.
package net.minecraft.world.item;

public class Item {
    public static final Item AIR = new Item("minecraft:air");
    private final String id;

    public Item(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
