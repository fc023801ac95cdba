// Stand-in for the host (Minecraft 1.20.1): an explosion (it breaks and pushes nothing here).
package net.minecraft.world.level;

public class Explosion {
}
