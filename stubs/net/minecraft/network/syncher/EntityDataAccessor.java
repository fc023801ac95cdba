// Stand-in for the host (Minecraft 1.20.1): the key of one entity data slot.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
    }

    @Override public String toString() { return "<entity data: " + id + ">"; }
}
