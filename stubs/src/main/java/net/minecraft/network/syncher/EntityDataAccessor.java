// Stand-in for Minecraft's EntityDataAccessor: the key of one synched value, with its default.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    final T defaultValue;

    public EntityDataAccessor(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
