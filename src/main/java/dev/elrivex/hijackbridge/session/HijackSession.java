/*
 * Keeps each player's drone hijack in a compound under ROOT in the player's persistent data,
 * holding the target drone and that drone's LINKED and CONTROLLER values from before the hijack.
 * start ends any current session, records the prior state, pushes out whoever controlled the
 * drone, takes control and tells the client. stop resets the drone, hands it back if this player
 * still controls it and clears the record. Both drop VirtualMonitorHooks' cached stacks for the
 * player, and getTarget supplies the drone id for the virtual monitor.
 */
package dev.elrivex.hijackbridge.session;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.atsuishio.superbwarfare.init.ModItems;
import com.atsuishio.superbwarfare.network.message.receive.ResetCameraTypeMessage;
import com.atsuishio.superbwarfare.tools.EntityFindUtil;
import com.atsuishio.superbwarfare.tools.MinecraftUtil;

import dev.elrivex.hijackbridge.hook.VirtualMonitorHooks;
import dev.elrivex.hijackbridge.network.HijackNetwork;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class HijackSession {
    private static final String ROOT = "HijackBridge";
    private static final String ACTIVE = "Active";
    private static final String TARGET = "TargetDrone";
    private static final String OLD_CONTROLLER = "OldController";
    private static final String OLD_LINKED = "OldLinked";

    private HijackSession() {
    }

    public static boolean isActive(ServerPlayer player) {
        return player != null && data(player).m_128471_(ACTIVE);
    }

    public static String getTarget(ServerPlayer player) {
        // An inactive session reports an empty target, which VirtualMonitorHooks treats as having
        // no virtual monitor.
        if (!isActive(player)) return "";
        return data(player).m_128461_(TARGET);
    }

    public static boolean start(ServerPlayer player, DroneEntity drone) {
        if (player == null || drone == null) return false;

        if (isActive(player)) {
            // Ending the old session first returns the previously hijacked drone before this
            // drone's state is recorded.
            stop(player, true, true);
        }

        CompoundTag tag = data(player);
        SynchedEntityData data = drone.m_20088_();

        // The drone's own values are read before any are overwritten, since stop puts them back.
        boolean oldLinked = data.m_135370_(DroneEntity.LINKED);
        String oldController = data.m_135370_(DroneEntity.CONTROLLER);
        String droneId = drone.m_20149_();

        tag.m_128379_(ACTIVE, true);
        tag.m_128359_(TARGET, droneId);
        tag.m_128379_(OLD_LINKED, oldLinked);
        tag.m_128359_(OLD_CONTROLLER, oldController == null ? "" : oldController);

        // This runs after the OLD_ fields are written because it may replace them with a previous
        // hijacker's saved state.
        kickPreviousController(player, drone, oldController);

        data.m_135381_(DroneEntity.LINKED, Boolean.TRUE);
        data.m_135381_(DroneEntity.CONTROLLER, player.m_20149_());

        resetDroneInputs(drone);

        // Dropping cached stacks makes the next main-hand lookup build a fresh monitor linked to
        // the new drone.
        VirtualMonitorHooks.clear(player.m_20149_());
        HijackNetwork.sendStart(player, droneId);

        return true;
    }

    public static void stop(ServerPlayer player, boolean restoreOwnership, boolean notifyClient) {
        if (player == null) return;

        CompoundTag tag = data(player);
        if (!tag.m_128471_(ACTIVE)) return;

        String droneId = tag.m_128461_(TARGET);
        // If the drone can no longer be found, its reset and hand-back are skipped but the session
        // is still cleared.
        DroneEntity drone = EntityFindUtil.findDrone(player.m_9236_(), droneId);

        if (drone != null) {
            resetDroneInputs(drone);
            if (restoreOwnership) {
                restoreDroneOwnership(player, drone, tag);
            }
        }

        if (notifyClient) {
            HijackNetwork.sendStop(player, droneId);
        }

        VirtualMonitorHooks.clear(player.m_20149_());
        clearSession(tag);
    }

    private static void kickPreviousController(ServerPlayer player, DroneEntity drone, String oldController) {
        if (oldController == null || oldController.isEmpty() || oldController.equals(player.m_20149_())) {
            return;
        }

        Player old = EntityFindUtil.findPlayer(player.m_9236_(), oldController);
        if (old == null) return;

        // A previous hijacker only needs its session ended; a real monitor user gets its monitor switched off.
        if (old instanceof ServerPlayer serverPlayer && isActive(serverPlayer)) {
            // The previous hijacker saved this drone's state from before its hijack, so that state,
            // not the previous hijacker, is what this session restores on stop.
            CompoundTag oldTag = data(serverPlayer);
            if (drone.m_20149_().equals(oldTag.m_128461_(TARGET))) {
                data(player).m_128379_(OLD_LINKED, oldTag.m_128471_(OLD_LINKED));
                data(player).m_128359_(OLD_CONTROLLER, oldTag.m_128461_(OLD_CONTROLLER));
            }
            // restoreOwnership is false so the previous hijacker's stop does not hand the drone
            // back while this player is taking it.
            stop(serverPlayer, false, true);
            return;
        }

        ItemStack oldStack = old.m_21205_();
        // The monitor must be linked to this very drone before its Using flag is switched off.
        if (isRealMonitorFor(oldStack, drone.m_20149_())) {
            oldStack.m_41784_().m_128379_("Using", false);
        }

        // The camera reset is sent whether or not a matching monitor was held.
        MinecraftUtil.sendPacket(old, ResetCameraTypeMessage.INSTANCE);
    }

    private static void restoreDroneOwnership(ServerPlayer player, DroneEntity drone, CompoundTag tag) {
        SynchedEntityData data = drone.m_20088_();
        String currentController = data.m_135370_(DroneEntity.CONTROLLER);

        // If someone else has taken the drone since, its ownership is left alone.
        if (!player.m_20149_().equals(currentController)) {
            return;
        }

        data.m_135381_(DroneEntity.LINKED, tag.m_128471_(OLD_LINKED));
        data.m_135381_(DroneEntity.CONTROLLER, tag.m_128461_(OLD_CONTROLLER));
    }

    private static void resetDroneInputs(DroneEntity drone) {
        // Zeroing the inputs and the direction flags keeps the drone from carrying on with the
        // last commands it received.
        drone.processInput((short) 0);
        drone.mouseInput(0.0, 0.0);
        drone.setFire(false);

        CompoundTag tag = drone.getPersistentData();
        tag.m_128379_("left", false);
        tag.m_128379_("right", false);
        tag.m_128379_("forward", false);
        tag.m_128379_("backward", false);
        tag.m_128379_("up", false);
        tag.m_128379_("down", false);
    }

    private static boolean isRealMonitorFor(ItemStack stack, String droneId) {
        if (stack == null || !stack.m_150930_(ModItems.MONITOR.get())) return false;
        CompoundTag tag = stack.m_41784_();
        return tag.m_128471_("Linked") && droneId.equals(tag.m_128461_("LinkedDrone"));
    }

    private static CompoundTag data(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128441_(ROOT)) {
            persistent.m_128365_(ROOT, new CompoundTag());
        }
        return persistent.m_128469_(ROOT);
    }

    /**
     * Fields are reset rather than removed, so the ROOT compound stays in place for later
     * sessions.
     */
    private static void clearSession(CompoundTag tag) {
        tag.m_128379_(ACTIVE, false);
        tag.m_128359_(TARGET, "");
        tag.m_128359_(OLD_CONTROLLER, "");
        tag.m_128379_(OLD_LINKED, false);
    }
}
