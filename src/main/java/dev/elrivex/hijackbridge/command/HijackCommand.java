/*
 * Server-side command front end that picks a drone the player is aiming at and hands it to
 * HijackSession, optionally after a timed lock-on. register builds /hijack drone, which takes
 * radius, range, duration and sound options in any order, and /hijack stop. hijackDrone resolves
 * the options, selects a target and either acquires it at once or stores a Pending entry.
 * onPlayerTick re-samples each pending target and advances its LockProgress until acquire runs or
 * the target is lost. The logout, dimension, death and server-stopping handlers drop pending
 * entries from the shared PENDING map.
 */
package dev.elrivex.hijackbridge.command;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.atsuishio.superbwarfare.tools.TraceTool;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import dev.elrivex.hijackbridge.HijackBridge;
import dev.elrivex.hijackbridge.session.HijackSession;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = HijackBridge.MOD_ID)
public final class HijackCommand {
    /**
     * Being a record, Options has an equals that compares all four values; hijackDrone relies on
     * this to recognise a repeat of the same command.
     */
    private record Options(double radius, double range, int duration, boolean sound) {}

    private record Pending(DroneEntity drone, Options options, LockProgress progress) {}

    /**
     * Holds at most one pending lock-on per player; a new drone command removes or replaces the
     * entry.
     */
    private static final Map<ServerPlayer, Pending> PENDING = new HashMap<>();

    private HijackCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> droneCommand = literal("drone");
        addOptions(droneCommand, 0);

        dispatcher.register(literal("hijack")
                .then(droneCommand)
                .then(literal("stop").executes(context -> stopHijack(context.getSource()))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /**
     * seen is a bit mask of the options already given: 1 radius, 2 range, 4 duration, 8 sound.
     * Each branch recurses with its bit set, so every option may appear once, in any order, and
     * every node can execute with the options gathered so far. For example, "radius 5 sound false"
     * ends at the sound node with seen 9.
     */
    private static void addOptions(ArgumentBuilder<CommandSourceStack, ?> builder, int seen) {
        builder.executes(context -> hijackDrone(context, seen));
        if ((seen & 1) == 0) {
            RequiredArgumentBuilder<CommandSourceStack, Double> radius =
                    RequiredArgumentBuilder.argument("radius", DoubleArgumentType.doubleArg(0D, 90D));
            addOptions(radius, seen | 1);
            builder.then(literal("radius").then(radius));
        }
        if ((seen & 2) == 0) {
            RequiredArgumentBuilder<CommandSourceStack, Double> range =
                    RequiredArgumentBuilder.argument("range", DoubleArgumentType.doubleArg(0D));
            addOptions(range, seen | 2);
            builder.then(literal("range").then(range));
        }
        if ((seen & 4) == 0) {
            RequiredArgumentBuilder<CommandSourceStack, Integer> duration =
                    RequiredArgumentBuilder.argument("duration", IntegerArgumentType.integer(0));
            addOptions(duration, seen | 4);
            builder.then(literal("duration").then(duration));
        }
        if ((seen & 8) == 0) {
            RequiredArgumentBuilder<CommandSourceStack, Boolean> sound =
                    RequiredArgumentBuilder.argument("sound", BoolArgumentType.bool());
            addOptions(sound, seen | 8);
            builder.then(literal("sound").then(sound));
        }
    }

    private static int hijackDrone(CommandContext<CommandSourceStack> context, int seen) {
        ServerPlayer player = getPlayer(context.getSource());
        if (player == null || !player.m_6084_()) return 0;

        // When an option is absent the defaults are radius 0, range 64, duration 0 and sound true.
        Options options = new Options(
                (seen & 1) == 0 ? 0D : DoubleArgumentType.getDouble(context, "radius"),
                (seen & 2) == 0 ? 64D : DoubleArgumentType.getDouble(context, "range"),
                (seen & 4) == 0 ? 0 : IntegerArgumentType.getInteger(context, "duration"),
                (seen & 8) == 0 || BoolArgumentType.getBool(context, "sound"));
        if (!Double.isFinite(options.radius()) || !Double.isFinite(options.range())) return 0;

        Pending existing = PENDING.get(player);
        // Repeating the exact same command while its pending drone still samples successfully
        // keeps the running lock-on instead of restarting it.
        if (existing != null && existing.options().equals(options)
                && sample(player, existing.drone(), options) != null) {
            return 1;
        }
        // A pending entry whose drone no longer samples counts as timed out and gets its failure
        // sound here, so the no-target branch below skips a second sound.
        boolean timedOut = existing != null
                && sample(player, existing.drone(), existing.options()) == null;
        if (timedOut) failureSound(player, existing.options());
        PENDING.remove(player);

        // With none of radius, range or duration given (seen & 7 == 0), the target comes from
        // TraceTool.findLookingEntity at distance 64. Any of those three options switches to the
        // scan in findDrone.
        DroneEntity target = (seen & 7) == 0
                ? TraceTool.findLookingEntity(player, 64D) instanceof DroneEntity drone ? drone : null
                : findDrone(player, options);
        if (target == null) {
            message(player, "[HIJACK] No Superb Warfare drone detected in sight.");
            if (!timedOut) failureSound(player, options);
            return 0;
        }
        // Targeting the drone already under this player's control returns success without starting
        // anything new.
        if (HijackSession.isActive(player) && target.m_20149_().equals(HijackSession.getTarget(player))) {
            return 1;
        }
        // A duration of 0 skips the lock-on and tries to start the session immediately.
        if (options.duration() == 0) return acquire(player, target, options);

        PENDING.put(player, new Pending(
                target,
                options,
                new LockProgress(options.duration(), player.m_9236_().m_46467_())));
        message(player, "[HIJACK] Acquiring target: 0/" + options.duration() + " ticks. Keep aiming.");
        return 1;
    }

    private static DroneEntity findDrone(ServerPlayer player, Options options) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return null;
        DroneEntity best = null;
        TargetingMath.Sample bestSample = null;
        for (Entity entity : level.m_8583_()) {
            if (!(entity instanceof DroneEntity drone)) continue;
            TargetingMath.Sample sample = sample(player, drone, options);
            if (sample == null) continue;
            // The higher alignment wins, and values within 1e-12 of each other count as a tie
            // broken by the smaller squared distance. For example, two drones hit directly both
            // have alignment 1, so the nearer one is chosen.
            if (bestSample == null
                    || sample.alignment() > bestSample.alignment() + 1.0E-12D
                    || Math.abs(sample.alignment() - bestSample.alignment()) <= 1.0E-12D
                    && sample.distanceSquared() < bestSample.distanceSquared()) {
                best = drone;
                bestSample = sample;
            }
        }
        return best;
    }

    private static TargetingMath.Sample sample(ServerPlayer player, DroneEntity drone, Options options) {
        // A drone that fails either of its own state checks, or whose level differs from the
        // player's, yields no sample.
        if (drone.m_213877_() || !drone.m_6084_() || drone.m_9236_() != player.m_9236_()) return null;
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        AABB box = drone.m_20191_();
        TargetingMath.Sample sample = TargetingMath.sample(
                eye.f_82479_, eye.f_82480_, eye.f_82481_,
                look.f_82479_, look.f_82480_, look.f_82481_,
                box.f_82288_, box.f_82289_, box.f_82290_,
                box.f_82291_, box.f_82292_, box.f_82293_,
                options.radius(), options.range());
        // After the geometric sample, the horizontal path to the sample point must cross only
        // chunks accepted by the level's m_7232_. A block-collider ray trace that ignores fluids
        // must also miss on the way from the eye to that point; otherwise the drone counts as not
        // visible.
        if (sample == null || !TargetingMath.loadedPath(
                eye.f_82479_, eye.f_82481_, sample.x(), sample.z(),
                player.m_9236_()::m_7232_)) return null;
        HitResult terrain = player.m_9236_().m_45547_(new ClipContext(
                eye, new Vec3(sample.x(), sample.y(), sample.z()),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return terrain.m_6662_() == HitResult.Type.MISS ? sample : null;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only in the END phase and only for server-side players.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) return;
        Pending pending = PENDING.get(player);
        if (pending == null) return;
        // The target is re-sampled every tick with the stored options, so looking away, moving out
        // of range or a block coming between cancels the lock-on.
        if (!player.m_6084_() || player.m_213877_()
                || sample(player, pending.drone(), pending.options()) == null) {
            PENDING.remove(player);
            message(player, "[HIJACK] Target lost. Acquisition cancelled.");
            failureSound(player, pending.options());
            return;
        }
        long tick = player.m_9236_().m_46467_();
        // advance counts at most one step per distinct game time, so the duration is measured in
        // level ticks. For example, duration 20 completes on the twentieth later tick.
        if (pending.progress().advance(tick)) {
            PENDING.remove(player);
            acquire(player, pending.drone(), pending.options());
        } else if (pending.progress().elapsed() % 5 == 0) {
            message(player, "[HIJACK] Acquiring target: " + pending.progress().elapsed()
                    + "/" + pending.options().duration() + " ticks.");
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only the pending lock-on is dropped here, with no message or sound.
        PENDING.remove(event.getEntity());
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        PENDING.remove(event.getEntity());
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // The event fires for every living entity; removing a key that is not in the map changes
        // nothing.
        PENDING.remove(event.getEntity());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        PENDING.clear();
    }

    private static int acquire(ServerPlayer player, DroneEntity drone, Options options) {
        // If HijackSession.start fails, the player gets a message, the failure sound if enabled,
        // and a result of 0.
        if (HijackSession.start(player, drone)) {
            message(player, "[HIJACK] Remote control acquired: " + drone.m_20149_());
            return 1;
        }
        message(player, "[HIJACK] Unable to acquire remote control.");
        failureSound(player, options);
        return 0;
    }

    private static void failureSound(ServerPlayer player, Options options) {
        // The sound plays only when the option is on and the player passes both state checks.
        if (options.sound() && player.m_6084_() && !player.m_213877_()) {
            player.m_6330_(SoundEvents.f_11797_, SoundSource.PLAYERS, 0.8F, 0.7F);
        }
    }

    private static int stopHijack(CommandSourceStack source) {
        ServerPlayer player = getPlayer(source);
        if (player == null) return 0;
        // The pending lock-on is cancelled first. If a session is also active, the session message
        // takes precedence and the result is 1.
        boolean cancelledPending = PENDING.remove(player) != null;
        if (HijackSession.isActive(player)) {
            HijackSession.stop(player, true, true);
            message(player, "[HIJACK] Remote session terminated.");
            return 1;
        }
        message(player, cancelledPending ? "[HIJACK] Acquisition cancelled." : "[HIJACK] No active remote session.");
        return cancelledPending ? 1 : 0;
    }

    private static ServerPlayer getPlayer(CommandSourceStack source) {
        // Non-player sources get null, which makes both commands return 0.
        return source.m_81373_() instanceof ServerPlayer player ? player : null;
    }

    private static void message(ServerPlayer player, String text) {
        player.m_5661_(Component.m_237113_(text), true);
    }
}
