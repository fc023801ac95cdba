// Stand-in for the host (Minecraft 1.20.1): a level holding entities, blocks (missing = air), game time and scheduled block ticks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.fml.LogicalSide;

public abstract class Level implements BlockGetter {
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<ScheduledTick> blockTicks = new ArrayList<>();
    private final RegistryAccess registryAccess = new RegistryAccess() {};
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;

    private record ScheduledTick(BlockPos pos, Block block, long time) {}

    protected Level(boolean clientSide) { f_46443_ = clientSide; }

    public boolean m_5776_() { return f_46443_; }
    public long m_46467_() { return gameTime; }
    public RandomSource m_213780_() { return f_46441_; }
    public RegistryAccess m_9598_() { return registryAccess; }
    public DamageSources m_269111_() { return damageSources; }

    // One game tick: time advances, due block ticks run (server side), every live entity ticks, then Forge's END level tick
    // event is posted.
    public void tick() {
        gameTime++;
        if (this instanceof ServerLevel server) {
            List<ScheduledTick> due = blockTicks.stream().filter(t -> t.time <= gameTime).toList();
            blockTicks.removeAll(due);
            for (ScheduledTick t : due) {
                BlockState state = m_8055_(t.pos);
                if (state.getBlock() == t.block) t.block.m_213897_(state, server, t.pos, f_46441_);
            }
        }
        for (Entity entity : liveEntities()) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
        // Only the END phase is posted; under Forge the server also posts a START level tick event
        // before the level ticks.
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(f_46443_ ? LogicalSide.CLIENT : LogicalSide.SERVER, TickEvent.Phase.END, this, () -> true));
    }

    // Entities

    public boolean m_7967_(Entity entity) {
        if (liveEntities().stream().anyMatch(e -> e.m_20148_().equals(entity.m_20148_()))) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    protected List<Entity> liveEntities() { return entities.stream().filter(e -> !e.m_213877_()).toList(); }

    public Entity m_6815_(int id) {
        return liveEntities().stream().filter(e -> e.m_19879_() == id).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, entity -> true); }

    // Blocks

    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }

    /**
     * The game applies the flags (neighbour updates, client sync) and calls the old block's
     * removal hook; here neither happens. The game also checks build height only rather than full
     * world bounds.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (!m_46739_(pos) || old == state) return false;
        if (state.m_60795_()) blocks.remove(pos); else blocks.put(pos, state);
        if (!f_46443_) state.getBlock().m_6807_(state, this, pos, old, false);
        return true;
    }

    /**
     * The game puts back the position's fluid as a block, so a waterlogged block leaves water, and
     * honours moving; here the position always becomes air.
     */
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    /**
     * Fixed to the overworld's default range; the game takes it from the dimension type.
     */
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }

    public boolean m_46739_(BlockPos pos) {
        return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_()
                && Math.abs(pos.m_123341_()) < 30_000_000 && Math.abs(pos.m_123343_()) < 30_000_000;
    }

    // Every chunk of this level is loaded.
    public boolean m_46805_(BlockPos pos) { return true; }

    public void m_186460_(BlockPos pos, Block block, int delay) {
        if (blockTicks.stream().noneMatch(t -> t.pos.equals(pos) && t.block == block)) blockTicks.add(new ScheduledTick(pos, block, gameTime + delay));
    }

    // The nearest point where the ray enters a block's collision (COLLIDER) or outline (OUTLINE) shape.
    public BlockHitResult m_45547_(ClipContext context) {
        // The game walks only the blocks along the ray and its hit names the block and face
        // struck; here every stored block is tested and only the point is kept.
        Vec3 delta = context.to.m_82546_(context.from), nudged = context.from.m_82549_(delta.m_82490_(0.001));
        Vec3 nearest = null;
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState state = entry.getValue();
            for (AABB shape : (context.block == ClipContext.Block.COLLIDER ? state.m_60812_(this, pos) : state.getShape(this, pos)).toAabbs()) {
                AABB box = shape.move(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                Vec3 hit = delta.m_82556_() >= 1.0E-7 && box.m_82390_(nudged) ? nudged : box.m_82371_(context.from, context.to).orElse(null);
                if (hit != null && (nearest == null || hit.m_82557_(context.from) < nearest.m_82557_(context.from))) nearest = hit;
            }
        }
        return nearest == null ? BlockHitResult.miss(context.to) : BlockHitResult.hit(nearest);
    }

    // Sounds go through m_262808_, which plays nothing here (the server level posts Forge's event there), and explosions here
    // break nothing.

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_262808_(player, x, y, z, new Holder.Direct<>(sound), source, volume, pitch, f_46441_.m_188505_());
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_262808_(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {}

    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        return new Explosion();
    }

    public enum ExplosionInteraction { NONE }
}
