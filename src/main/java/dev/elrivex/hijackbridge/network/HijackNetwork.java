/*
 * Sets up one Forge SimpleChannel for this mod and sends ClientboundHijackPacket to a single
 * player, reaching every Forge type by class and method name through reflection. register builds
 * the channel and binds message id 0 to the packet's encode, decode and handle, and sendStart and
 * sendStop then push packets through it. If registration fails, channel stays null and every send
 * does nothing.
 */
package dev.elrivex.hijackbridge.network;

import dev.elrivex.hijackbridge.HijackBridge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public final class HijackNetwork {
    private static final String PROTOCOL = "1";
    private static Object channel;
    private static boolean registered;

    private HijackNetwork() {
    }

    public static void register() {
        // The flag is set before the attempt, so a failed registration is not retried on later
        // calls.
        if (registered) return;
        registered = true;

        try {
            Class<?> resourceLocationClass = Class.forName("net.minecraft.resources.ResourceLocation");
            Object location = resourceLocationClass
                    .getConstructor(String.class, String.class)
                    .newInstance(HijackBridge.MOD_ID, "main");

            Class<?> registryClass = Class.forName("net.minecraftforge.network.NetworkRegistry");
            Method newSimpleChannel = registryClass.getMethod(
                    "newSimpleChannel",
                    resourceLocationClass,
                    Supplier.class,
                    Predicate.class,
                    Predicate.class
            );

            Supplier<String> protocol = () -> PROTOCOL;
            // The same predicate serves both sides, so each accepts only a remote protocol equal
            // to PROTOCOL.
            Predicate<String> accepted = remoteProtocol -> PROTOCOL.equals(remoteProtocol);

            // newSimpleChannel is static, hence the null receiver.
            channel = newSimpleChannel.invoke(null, location, protocol, accepted, accepted);

            BiConsumer<ClientboundHijackPacket, Object> encode = ClientboundHijackPacket::encode;
            Function<Object, ClientboundHijackPacket> decode = ClientboundHijackPacket::decode;
            BiConsumer<ClientboundHijackPacket, Supplier<?>> handle = (packet, context) -> packet.handle(context);

            // The packet is registered under id 0, the only message on this channel.
            channel.getClass().getMethod(
                    "registerMessage",
                    int.class,
                    Class.class,
                    BiConsumer.class,
                    Function.class,
                    BiConsumer.class
            ).invoke(channel, 0, ClientboundHijackPacket.class, encode, decode, handle);
        } catch (Throwable throwable) {
            System.out.println("[HijackBridge] Network registration failed: " + throwable);
            channel = null;
        }
    }

    public static void sendStart(ServerPlayer player, String droneId) {
        // The player's m_20149_ value goes in as the id, the same value VirtualMonitorHooks passes
        // to ClientHijackState.targetFor on the client.
        send(player, new ClientboundHijackPacket(player.m_20149_(), droneId, "start"));
    }

    public static void sendStop(ServerPlayer player, String droneId) {
        send(player, new ClientboundHijackPacket(player.m_20149_(), droneId, "stop"));
    }

    private static void send(ServerPlayer player, ClientboundHijackPacket packet) {
        if (channel == null || player == null) return;

        try {
            Class<?> distributorClass = Class.forName("net.minecraftforge.network.PacketDistributor");
            // If the PLAYER field cannot be read, the packet is dropped.
            Object playerTarget = readStaticField(distributorClass, "PLAYER");
            if (playerTarget == null) return;

            // The supplier captures this player, so the distributor targets only them.
            Object target = invoke(playerTarget, "with", new Class<?>[]{Supplier.class}, (Supplier<ServerPlayer>) () -> player);
            if (target == null) return;

            Class<?> targetClass = Class.forName("net.minecraftforge.network.PacketDistributor$PacketTarget");
            // The lookup needs the exact PacketTarget and Object parameter types, which is why the
            // target class is loaded by name first.
            invoke(channel, "send", new Class<?>[]{targetClass, Object.class}, target, packet);
        } catch (Throwable throwable) {
            // Failures are logged, not thrown, so a send never interrupts the session change that
            // called it.
            System.out.println("[HijackBridge] Packet send failed: " + throwable);
        }
    }

    /**
     * Unlike the packet class's invoke, null here stands for both a failed call and a null result.
     */
    private static Object invoke(Object target, String name, Class<?>[] parameterTypes, Object... args) {
        if (target == null) return null;
        try {
            Method method = target.getClass().getMethod(name, parameterTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Object readStaticField(Class<?> type, String name) {
        try {
            Field field = type.getField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
