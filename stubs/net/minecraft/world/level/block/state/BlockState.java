// Stand-in for the host (Minecraft 1.20.1): a block state (each block has just its default state here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final BlockBehaviour.Properties properties;

    public BlockState(Block block) { this.block = block; this.properties = ((BlockBehaviour) block).properties; }

    public Block getBlock() { return block; }
    public boolean m_60795_() { return properties.isAir; }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return block.m_5940_(this, level, pos, CollisionContext.EMPTY); }

    /**
     * The shape comes straight from the properties here, while Minecraft asks the block's own
     * overridable collision-shape method.
     */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return properties.hasCollision ? getShape(level, pos) : Shapes.m_83040_();
    }

    public boolean m_60804_(BlockGetter level, BlockPos pos) { return m_60812_(level, pos) == Shapes.block(); }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.m_7981_(block) + "}"; }
}
