/*
 * Makes m_21205_ on every LivingEntity return the virtual monitor stack from VirtualMonitorHooks
 * whenever one exists for that entity, and otherwise lets the original method run.
 */
package dev.elrivex.hijackbridge.mixin;

import dev.elrivex.hijackbridge.hook.VirtualMonitorHooks;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LivingEntity.class, remap = false)
public abstract class LivingEntityMainHandMixin {

    @Inject(method = "m_21205_", at = @At("HEAD"), cancellable = true, remap = false)
    private void hijackbridge$virtualMonitor(CallbackInfoReturnable<ItemStack> returnable) {
        ItemStack stack = VirtualMonitorHooks.virtualMainHand((LivingEntity) (Object) this);
        // A null from the hook means the entity has no hijack target, so the callback is left
        // alone and the real stack is returned.
        if (stack != null) {
            returnable.setReturnValue(stack);
        }
    }
}
