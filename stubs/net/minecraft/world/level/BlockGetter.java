// Stand-in for the host (Minecraft 1.20.1): the block view that block shape queries take.
package net.minecraft.world.level;

public interface BlockGetter {
}
