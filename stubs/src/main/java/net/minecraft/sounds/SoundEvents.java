// Stand-in for Minecraft's SoundEvents (SRG names): the one sound the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11797_ = new SoundEvent(new ResourceLocation("minecraft", "f_11797_"));
}
