// Stand-in for Superb Warfare's MinecraftUtil: a message sent to a player's client is printed.
package com.atsuishio.superbwarfare.tools;

import net.minecraft.world.entity.player.Player;

public class MinecraftUtil {
    public static void sendPacket(Player player, Object message) {
        System.out.println("[" + player.name + " packet] superbwarfare " + message);
    }
}
