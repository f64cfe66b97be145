// Stand-in for Minecraft's Player (SRG names): what a player is shown or hears is printed.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public final String name;

    public Player(Level level, UUID uuid, String name) {
        super(level, uuid, 0.6D, 1.8D);
        this.name = name;
    }

    public void m_5661_(Component message, boolean actionBar) {
        // Prints instead of sending to the client.
        System.out.println("[" + name + (actionBar ? " action bar] " : " chat] ") + message);
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[" + name + " sound] " + sound + " " + source + " " + volume + " " + pitch);
    }
}
