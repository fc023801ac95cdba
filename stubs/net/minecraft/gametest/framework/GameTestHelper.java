// Stand-in for the host (Minecraft 1.20.1): the game-test helper over a stand-in level and the test's origin; the stand-in
// game-test server (GameTestServer) ticks it.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

public class GameTestHelper {
    private record Task(long tick, Runnable task) {}

    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Task> tasks = new ArrayList<>();
    long tick;
    boolean passed;

    GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel m_177100_() { return level; }

    public BlockPos m_177449_(BlockPos relative) {
        return origin.m_7918_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_());
    }

    // The entity stands at the centre of the block's floor.
    public <E extends Entity> E m_177176_(EntityType<E> type, BlockPos pos) {
        E entity = type.m_20615_(level);
        BlockPos at = m_177449_(pos);
        entity.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        level.m_7967_(entity);
        return entity;
    }

    public void m_177245_(BlockPos pos, Block block) { level.m_7731_(m_177449_(pos), block.m_49966_(), 3); }

    public void m_177208_(Block block, BlockPos pos) {
        Block found = level.m_8055_(m_177449_(pos)).getBlock();
        if (found != block) {
            throw new GameTestAssertException("Expected " + BuiltInRegistries.BLOCK.m_7981_(block) + ", got "
                    + BuiltInRegistries.BLOCK.m_7981_(found) + " at " + pos);
        }
    }

    public void m_177127_(long delay, Runnable task) { m_177306_(tick + delay, task); }
    public void m_177306_(long tick, Runnable task) { tasks.add(new Task(tick, task)); }

    public void m_246336_(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void m_177412_() { passed = true; }

    // One tick of the test: the level ticks, then the tasks now due run in the order they were asked for, until one passes the
    // test.
    void tick() {
        level.tick();
        tick++;
        for (Task due; !passed && (due = tasks.stream().filter(t -> t.tick <= tick).findFirst().orElse(null)) != null; ) {
            tasks.remove(due);
            due.task.run();
        }
    }
}
