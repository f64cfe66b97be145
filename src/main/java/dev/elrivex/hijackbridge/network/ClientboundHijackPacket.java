/*
 * Carries a hijack start or stop for one player and drone from server to client, writing and
 * reading its three strings through reflection on whatever buffer and context objects it is
 * handed. decode must read the strings in the order encode writes them. handle applies the action
 * to ClientHijackState, on the context's work queue when that can be reached.
 */
package dev.elrivex.hijackbridge.network;

import dev.elrivex.hijackbridge.client.ClientHijackState;

import java.lang.reflect.Method;
import java.util.function.Supplier;

public final class ClientboundHijackPacket {
    private final String playerId;
    private final String droneId;
    private final String action;

    public ClientboundHijackPacket(String playerId, String droneId, String action) {
        // Nulls become empty ids and a stop action, so encode never writes null and any action
        // other than "start" ends the hijack on the client.
        this.playerId = playerId == null ? "" : playerId;
        this.droneId = droneId == null ? "" : droneId;
        this.action = action == null ? "stop" : action;
    }

    public void encode(Object buffer) {
        writeUtf(buffer, playerId);
        writeUtf(buffer, droneId);
        writeUtf(buffer, action);
    }

    public static ClientboundHijackPacket decode(Object buffer) {
        return new ClientboundHijackPacket(readUtf(buffer), readUtf(buffer), readUtf(buffer));
    }

    public void handle(Supplier<?> contextSupplier) {
        Object context = contextSupplier == null ? null : contextSupplier.get();
        Runnable run = () -> {
            if ("start".equals(action)) {
                ClientHijackState.start(playerId, droneId);
            } else {
                ClientHijackState.stop(playerId);
            }
        };

        if (context != null) {
            // A void method also yields null through reflection, so only the ReflectionMiss
            // sentinel shows that enqueueWork could not be called; in that case the work runs at
            // once on this thread.
            Object result = invoke(context, new String[]{"enqueueWork"}, new Class<?>[]{Runnable.class}, run);
            if (result == ReflectionMiss.INSTANCE) {
                run.run();
            }
        } else {
            run.run();
        }

        if (context != null) {
            invoke(context, new String[]{"setPacketHandled"}, new Class<?>[]{boolean.class}, true);
        }
    }

    private static void writeUtf(Object buffer, String value) {
        // If neither name takes a lone String, the overload that also takes a length limit of
        // 32767 is tried.
        Object result = invoke(buffer, new String[]{"writeUtf", "m_130070_"}, new Class<?>[]{String.class}, value);
        if (result == ReflectionMiss.INSTANCE) {
            invoke(buffer, new String[]{"writeUtf", "m_130070_"}, new Class<?>[]{String.class, int.class}, value, 32767);
        }
    }

    private static String readUtf(Object buffer) {
        Object result = invoke(buffer, new String[]{"readUtf", "m_130136_"}, new Class<?>[]{});
        if (result instanceof String string) return string;

        result = invoke(buffer, new String[]{"readUtf", "m_130136_"}, new Class<?>[]{int.class}, 32767);
        // A buffer on which no read works yields an empty string rather than null.
        return result instanceof String string ? string : "";
    }

    // Tries each candidate method name in turn; returns ReflectionMiss.INSTANCE if none could be invoked.
    static Object invoke(Object target, String[] methodNames, Class<?>[] parameterTypes, Object... args) {
        if (target == null) return ReflectionMiss.INSTANCE;
        for (String methodName : methodNames) {
            try {
                Method method = target.getClass().getMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (Throwable ignored) {
            }
        }
        return ReflectionMiss.INSTANCE;
    }

    /**
     * Marks a failed call, kept apart from a method that ran and returned null.
     */
    enum ReflectionMiss {
        INSTANCE
    }
}
