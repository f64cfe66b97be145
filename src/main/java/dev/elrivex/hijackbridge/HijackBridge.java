/*
 * Mod entry point that ties hijack sessions to player connections. The constructor calls
 * HijackNetwork.register and then subscribes this instance to the Forge event bus. The command
 * tree is added whenever the server raises its command registration event.
 */
package dev.elrivex.hijackbridge;

import dev.elrivex.hijackbridge.command.HijackCommand;
import dev.elrivex.hijackbridge.network.HijackNetwork;
import dev.elrivex.hijackbridge.session.HijackSession;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod(HijackBridge.MOD_ID)
public final class HijackBridge {
    public static final String MOD_ID = "hijackbridge";

    public HijackBridge() {
        HijackNetwork.register();
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        HijackCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Every logout stops the player's session and restores the drone's owner. Unlike the login
        // path, it sends no stop packet to the client that is leaving.
        if (event.getEntity() instanceof ServerPlayer player) HijackSession.stop(player, true, false);
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // If a session is still marked active when the player joins, it is ended here. Unlike the
        // logout path, this call also sends the stop packet to the new connection.
        if (event.getEntity() instanceof ServerPlayer player && HijackSession.isActive(player)) {
            HijackSession.stop(player, true, true);
        }
    }
}
