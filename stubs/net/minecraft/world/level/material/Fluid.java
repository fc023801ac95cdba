// Stand-in for the host (Minecraft 1.20.1): a fluid type (only named by fluid tags here).
package net.minecraft.world.level.material;

public abstract class Fluid {
}
