// Stand-in for Minecraft's HitResult (SRG names): what a clip hit, and where along the segment.
package net.minecraft.world.phys;

public class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    private final Type type;
    public final double fraction;

    public HitResult(Type type, double fraction) {
        this.type = type;
        this.fraction = fraction;
    }

    public Type m_6662_() {
        return type;
    }
}
