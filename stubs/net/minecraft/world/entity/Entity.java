// Stand-in for the host (Minecraft 1.20.1 with Forge): an entity in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Position, motion, rotation, a bounding box from its type's size, fire, flags and Forge's persistent data. No physics:
// motion moves only what moves it.
public abstract class Entity {
    private static int nextId;

    protected final SynchedEntityData f_19804_;
    public int f_19802_;
    public int f_19797_;
    public boolean f_19864_;
    private final EntityType<?> type;
    private final Level level;
    private final int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private float yRot;
    private float xRot;
    private boolean removed;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0.0D, 0.0D, 0.0D);
    }

    protected void m_8097_() {}
    protected void m_7380_(CompoundTag tag) {}
    protected void m_7378_(CompoundTag tag) {}

    public Level m_9236_() { return level; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    /**
     * This uses the level's random; in Minecraft each entity has its own.
     */
    public RandomSource m_217043_() { return level.f_46441_; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // Ticking: the tick counter runs and fire burns down.
    public void m_8119_() {
        f_19797_++;
        // Burning never hurts here, unlike Minecraft, where an entity that is not fire-immune
        // takes fire damage every 20 ticks while it burns.
        if (remainingFireTicks > 0) remainingFireTicks = Math.max(0, remainingFireTicks - (m_5825_() ? 4 : 1));
    }

    public void m_146870_() { removed = true; }
    public boolean m_213877_() { return removed; }
    public boolean m_6084_() { return !removed; }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_5833_() { return false; }
    public Entity m_20201_() { return this; }

    // Position and size

    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public Vec3 m_20182_() { return position; }
    public BlockPos m_20183_() { return BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_); }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float w = m_20205_() / 2.0F;
        bb = new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public AABB m_20191_() { return bb; }
    public float m_20205_() { return type.width(); }
    public float m_20206_() { return type.height(); }
    public float m_20192_() { return m_20206_() * 0.85F; }
    public double m_20188_() { return position.f_82480_ + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }
    /**
     * Like the view vector, this ignores the partial tick; Minecraft interpolates eye position and
     * rotation from the previous tick.
     */
    public Vec3 m_20299_(float partialTick) { return m_146892_(); }
    public double m_20238_(Vec3 pos) { return position.m_82557_(pos); }
    public double m_20280_(Entity other) { return position.m_82557_(other.position); }

    // Motion and rotation

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { deltaMovement = deltaMovement.m_82520_(x, y, z); }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public Vec3 m_20154_() { return Vec3.m_82498_(xRot, yRot); }
    public Vec3 m_20252_(float partialTick) { return m_20154_(); }

    // Flags

    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public void m_20225_(boolean silent) { this.silent = silent; }
    public void m_6842_(boolean invisible) {}
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    // Fire

    public boolean m_5825_() { return type.fireImmune(); }
    public int m_20094_() { return remainingFireTicks; }
    /**
     * Fire Protection does not shorten the time here, as it does for living entities in Minecraft.
     */
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    public void m_20095_() { remainingFireTicks = 0; }
    public void m_146868_(boolean onFire) {}

    // Water counts as the water fluid: the block at the eyes is water.
    public boolean m_204029_(TagKey<Fluid> tag) {
        // Minecraft reads the fluid state at the eyes each tick, so lava, waterlogged blocks and
        // any fluid tag can match; here only plain water does.
        return tag == FluidTags.f_13131_ && level.m_8055_(BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_())).getBlock()
                == BuiltInRegistries.BLOCK.get(new ResourceLocation("minecraft", "water"));
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_()) return null;
        // Minecraft also returns null on the client and gives the dropped item a pickup delay;
        // neither happens here.
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        level.m_7967_(item);
        return item;
    }

    // Spawn packets are not sent in process: the client shares the server's level.
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    @Override public String toString() { return getClass().getSimpleName() + "[" + id + " at " + position + "]"; }
}
