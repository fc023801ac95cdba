// Stand-in for the host (Minecraft 1.20.1): the game-test helper, only so the game tests compile (no runner here).
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

public class GameTestHelper {
    private GameTestHelper() {}

    private static UnsupportedOperationException noServer() {
        return new UnsupportedOperationException("Game tests run only in the real game-test server");
    }

    public ServerLevel m_177100_() { throw noServer(); }
    public BlockPos m_177449_(BlockPos relative) { throw noServer(); }
    public <E extends Entity> E m_177176_(EntityType<E> type, BlockPos pos) { throw noServer(); }
    public void m_177245_(BlockPos pos, Block block) { throw noServer(); }
    public void m_177208_(Block block, BlockPos pos) { throw noServer(); }
    public void m_177127_(long delay, Runnable task) { throw noServer(); }
    public void m_177306_(long tick, Runnable task) { throw noServer(); }
    public void m_246336_(boolean condition, String message) { throw noServer(); }
    public void m_177412_() { throw noServer(); }
}
