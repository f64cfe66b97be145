package dev.elrivex.hijackbridge.hook;

import com.atsuishio.superbwarfare.init.ModItems;

import dev.elrivex.hijackbridge.client.ClientHijackState;
import dev.elrivex.hijackbridge.session.HijackSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class VirtualMonitorHooks {
    // Keyed by "<entity uuid>|<drone uuid>|<side>", so the server and client players of one uuid
    // never share a stack
    private static final Map<String, ItemStack> CACHE = new ConcurrentHashMap<>();

    private VirtualMonitorHooks() {
    }

    public static ItemStack virtualMainHand(LivingEntity entity) {
        if (entity == null) return null;

        String target;
        if (entity instanceof ServerPlayer serverPlayer) {
            target = HijackSession.getTarget(serverPlayer);
        } else {
            target = ClientHijackState.targetFor(entity.m_20149_());
        }

        if (target == null || target.isEmpty()) return null;

        String key = entity.m_20149_() + "|" + target + (entity instanceof ServerPlayer ? "|server" : "|client");
        // One stack per entity, target and side is reused, so edits to its tag persist until clear drops
        // the key.
        return CACHE.computeIfAbsent(key, k -> createMonitor(target));
    }

    public static void clear(String playerId) {
        if (playerId == null || playerId.isEmpty()) return;
        String prefix = playerId + "|";
        // The separator is part of the prefix, so clearing one id never removes keys of another id
        // that merely starts with it.
        CACHE.keySet().removeIf(key -> key.startsWith(prefix));
    }

    private static ItemStack createMonitor(String droneId) {
        ItemStack stack = new ItemStack(ModItems.MONITOR.get());
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_("Linked", true);
        tag.m_128359_("LinkedDrone", droneId);
        tag.m_128379_("Using", true);
        return stack;
    }
}
