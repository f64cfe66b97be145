// Stand-in for Minecraft's ServerLevel (SRG names).
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(String name) {
        super(name);
    }

    public Iterable<Entity> m_8583_() {
        return entities;
    }
}
