// Stand-in for the host (Minecraft 1.20.1): a mob that is only hostile when angered.
package net.minecraft.world.entity;

public interface NeutralMob {
}
