// Stand-in for the host (Minecraft 1.20.1): an entity shown as an item.
package net.minecraft.world.entity.projectile;

public interface ItemSupplier {
}
