// Stand-in for the host (Minecraft 1.20.1): a hit on a block, or a miss.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    private final boolean miss;

    private BlockHitResult(Vec3 location, boolean miss) { super(location); this.miss = miss; }

    public static BlockHitResult hit(Vec3 location) { return new BlockHitResult(location, false); }
    public static BlockHitResult miss(Vec3 location) { return new BlockHitResult(location, true); }

    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
