// Stand-in for Minecraft's Tag: serializable, so the stand-in server can save players' data.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
}
