// Stand-in for the host (Minecraft 1.20.1): who is asking for a block's shape (nobody in particular here).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {};
}
