// Stand-in for the host (Minecraft 1.20.1): the entity data value kinds.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {};
}
