// Stand-in for Minecraft's LevelAccessor (SRG names).
package net.minecraft.world.level;

public interface LevelAccessor {
    /** Whether the chunk at these chunk coordinates is loaded. */
    boolean m_7232_(int chunkX, int chunkZ);
}
