// Stand-in for Forge's PacketDistributor: only PLAYER, a packet for one player's client.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor {
    public static final PacketDistributor PLAYER = new PacketDistributor();

    public PacketTarget with(Supplier<ServerPlayer> player) {
        return new PacketTarget(player);
    }

    public static class PacketTarget {
        public final Supplier<ServerPlayer> player;

        PacketTarget(Supplier<ServerPlayer> player) {
            this.player = player;
        }
    }
}
