// Stand-in for the host (Minecraft 1.20.1): the overridable behaviour of a block and its properties.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {}
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    public static class Properties {
        boolean hasCollision = true, isAir;

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_60910_() { hasCollision = false; return this; }
        public Properties air() { isAir = true; return this; }
        /**
         * The strength is ignored here, while Minecraft uses it to set the destroy time and
         * explosion resistance.
         */
        public Properties m_60978_(float strength) { return this; }
        /**
         * The light function is dropped here, while Minecraft uses it for each state's light
         * emission.
         */
        public Properties m_60953_(ToIntFunction<BlockState> light) { return this; }
        public Properties m_280170_() { return this; }
        public Properties m_60955_() { return this; }
        public Properties m_222994_() { return this; }
    }
}
