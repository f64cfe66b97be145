// Stand-in for Superb Warfare's items: the monitor.
package com.atsuishio.superbwarfare.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final RegistryObject<Item> MONITOR = new RegistryObject<>(new Item("superbwarfare:monitor"));
}
