// Stand-in for Minecraft's SynchedEntityData (SRG names).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        // Undefined keys give their default here; Minecraft requires define first.
        return values.containsKey(key) ? (T) values.get(key) : key.defaultValue;
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        values.put(key, value);
    }
}
