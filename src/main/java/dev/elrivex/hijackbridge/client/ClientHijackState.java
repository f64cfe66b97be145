/*
 * Client-side record of which player is steering which drone, plus the camera switching that goes
 * with it. start replaces any earlier session, restoring the camera first, then stores the two ids
 * and clears VirtualMonitorHooks for the player. Only when both ids are non-empty does it zero the
 * other mod's cached input and move the camera to third person; stop undoes this. targetFor is the
 * query side and answers with the drone id only for the matching player. Every reflective step
 * swallows its failures, so a missing class, field or method just skips that step.
 */
package dev.elrivex.hijackbridge.client;

import dev.elrivex.hijackbridge.hook.VirtualMonitorHooks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ClientHijackState {
    private static volatile boolean active;
    private static volatile String playerId = "";
    private static volatile String droneId = "";
    /**
     * Saved by switchToDroneCameraMode and used once by restoreCamera, which always sets it back
     * to null, so a second restore does nothing.
     */
    private static Object previousCameraType;

    private ClientHijackState() {}

    public static void start(String newPlayerId, String newDroneId) {
        // Restoring the camera of the session being replaced first means the type saved next is
        // the player's own view, not the third-person view this class set.
        if (active) restoreCamera();
        playerId = newPlayerId == null ? "" : newPlayerId;
        droneId = newDroneId == null ? "" : newDroneId;
        // Null or empty ids leave the state inactive. For example, start("p", "") clears the hooks
        // for "p" but changes neither the input cache nor the camera.
        active = !playerId.isEmpty() && !droneId.isEmpty();
        VirtualMonitorHooks.clear(playerId);
        if (active) {
            resetSbwInputCache();
            switchToDroneCameraMode();
        }
    }

    public static void stop(String expectedPlayerId) {
        // A null or empty expected id stops whatever session exists. A non-empty id that names a
        // different player leaves the state untouched.
        if (expectedPlayerId != null && !expectedPlayerId.isEmpty()
                && !expectedPlayerId.equals(playerId)) return;
        // The id is copied before the fields are cleared, so the hooks cleared are those of the
        // player who just stopped.
        String oldPlayerId = playerId;
        restoreCamera();
        active = false;
        playerId = "";
        droneId = "";
        VirtualMonitorHooks.clear(oldPlayerId);
    }

    public static String targetFor(String queryPlayerId) {
        // Returns an empty string, never null, when there is no session, the query is null or it
        // names another player.
        return active && queryPlayerId != null && queryPlayerId.equals(playerId) ? droneId : "";
    }

    private static void resetSbwInputCache() {
        // Clears Superb Warfare's cached key bits and mouse speeds through reflection.
        try {
            Field cache = Class.forName("com.atsuishio.superbwarfare.event.ClientEventHandler")
                    .getDeclaredField("keysCache");
            cache.setAccessible(true);
            // Writes a fixed short into the static field; any failure, such as the class being
            // absent, is ignored.
            cache.setShort(null, (short) 0x8000);
        } catch (Throwable ignored) {
        }
        try {
            Class<?> mouse = Class.forName("com.atsuishio.superbwarfare.event.ClientMouseHandler");
            // Each of the four static doubles is zeroed in its own try block, so one missing field
            // does not stop the others.
            for (String name : new String[] { "lerpSpeedX", "lerpSpeedY", "speedX", "speedY" }) {
                try {
                    Field field = mouse.getDeclaredField(name);
                    field.setAccessible(true);
                    field.setDouble(null, 0.0);
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static void switchToDroneCameraMode() {
        // Remembers the current camera type and switches to third person behind the player.
        try {
            // Each lookup tries the first given name and then the second. A null at any stage ends
            // the switch with the camera unchanged.
            Object minecraft = invokeStatic(Class.forName("net.minecraft.client.Minecraft"),
                    "getInstance", "m_91087_");
            if (minecraft == null) return;
            Object options = readField(minecraft, "options", "f_91066_");
            if (options == null) return;
            // The current type is kept here and also copied into the other mod's lastCameraType,
            // so both hold the view from before the hijack.
            previousCameraType = invoke(options, "getCameraType", "m_92176_");
            if (previousCameraType != null) {
                try {
                    Field field = Class.forName("com.atsuishio.superbwarfare.event.ClientEventHandler")
                            .getField("lastCameraType");
                    field.set(null, previousCameraType);
                } catch (Throwable ignored) {
                }
            }
            Class<?> cameraType = Class.forName("net.minecraft.client.CameraType");
            // If THIRD_PERSON_BACK is not found, the camera stays as it is, but previousCameraType
            // remains set for the later restore.
            Object third = enumConstant(cameraType, "THIRD_PERSON_BACK");
            if (third != null) {
                invoke(options, "setCameraType", "m_92157_", new Class<?>[] { cameraType }, third);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void restoreCamera() {
        if (previousCameraType == null) return;
        try {
            Object minecraft = invokeStatic(Class.forName("net.minecraft.client.Minecraft"),
                    "getInstance", "m_91087_");
            if (minecraft == null) return;
            Object options = readField(minecraft, "options", "f_91066_");
            if (options == null) return;
            Class<?> cameraType = Class.forName("net.minecraft.client.CameraType");
            invoke(options, "setCameraType", "m_92157_", new Class<?>[] { cameraType }, previousCameraType);
        } catch (Throwable ignored) {
        } finally {
            // It is cleared in finally, so a failed restore is not retried by later calls.
            previousCameraType = null;
        }
    }

    /**
     * Matches by Enum.name() and returns null for a non-enum class or an unknown name.
     */
    private static Object enumConstant(Class<?> enumType, String name) {
        Object[] constants = enumType.getEnumConstants();
        if (constants == null) return null;
        for (Object constant : constants) {
            if (constant instanceof Enum<?> value && name.equals(value.name())) return constant;
        }
        return null;
    }

    /**
     * Looks up a public method with no parameters under each name in turn and returns the first
     * successful result, or null if both attempts throw.
     */
    private static Object invokeStatic(Class<?> owner, String first, String second, Object... args) {
        for (String name : new String[] { first, second }) {
            try {
                Method method = owner.getMethod(name);
                method.setAccessible(true);
                return method.invoke(null, args);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    private static Object invoke(Object owner, String first, String second) {
        return invoke(owner, first, second, new Class<?>[0]);
    }

    private static Object invoke(
            Object owner,
            String first,
            String second,
            Class<?>[] parameterTypes,
            Object... args) {
        if (owner == null) return null;
        for (String name : new String[] { first, second }) {
            try {
                // Only public methods of the runtime class (or its supertypes) with exactly these
                // parameter types match. Any exception, including one thrown by the called method,
                // moves on to the second name.
                Method method = owner.getClass().getMethod(name, parameterTypes);
                method.setAccessible(true);
                return method.invoke(owner, args);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    private static Object readField(Object owner, String... names) {
        for (String name : names) {
            // For each name it walks from the runtime class up through its superclasses, so a
            // private field declared on a parent is still found.
            Class<?> type = owner.getClass();
            while (type != null) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(owner);
                } catch (Throwable ignored) {
                    type = type.getSuperclass();
                }
            }
        }
        return null;
    }
}
