// Stand-in for the host (Minecraft 1.20.1): a block type with its single default state.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        defaultState = new BlockState(this);
    }

    public final BlockState m_49966_() { return defaultState; }
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return false; }
}
