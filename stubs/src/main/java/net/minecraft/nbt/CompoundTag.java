// Stand-in for Minecraft's CompoundTag (SRG names): booleans, strings and nested compounds.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean m_128471_(String key) {
        // Only a stored Boolean true reads as true here. Minecraft's getBoolean reads any numeric
        // tag with a non-zero byte value as true.
        return values.get(key) instanceof Boolean value && value;
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    /**
     * Stores a Boolean, where Minecraft stores a byte tag of 1 or 0.
     */
    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public void m_128365_(String key, Tag value) {
        values.put(key, value);
    }

    /** The stored compound, so edits to it persist; an empty one if absent. */
    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    @Override
    public String toString() {
        // Prints booleans as true or false, where Minecraft's text form shows the stored byte,
        // such as 1b.
        return values.entrySet().stream()
                .map(e -> e.getKey() + ":" + (e.getValue() instanceof String s ? "\"" + s + "\"" : e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }
}
