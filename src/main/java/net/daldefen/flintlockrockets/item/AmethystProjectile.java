/*
 * Implements a Snowball-based projectile that deals 3.0 damage on a living hit and, if the target
 * survives, embeds itself in that target. While flying (TARGET negative and targetUuid null), each
 * tick runs the parent tick and the server sends purple dust along the path to nearby players.
 * Once embedded, embed() stores the target's UUID and expiry, syncs its entity id through TARGET,
 * and arms AmethystResonance with this projectile's UUID. Each later tick looks the target up and
 * follows it, ending via m_146870_() when the target is gone, no longer armed by this projectile,
 * or past expiry. The UUID and expiry persist through NBT.
 */
package net.daldefen.flintlockrockets.item;

import java.util.UUID;

import net.daldefen.flintlockrockets.event.AmethystResonance;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public final class AmethystProjectile extends Snowball {
    public static final float SHOT_SPEED = 6.0F;
    /**
     * Synced target entity id, defined as -1 in m_8097_(); a negative value means not embedded,
     * which is how the side without targetUuid tells the two states apart.
     */
    private static final EntityDataAccessor<Integer> TARGET =
            SynchedEntityData.m_135353_(AmethystProjectile.class, EntityDataSerializers.f_135028_);
    public static final DustParticleOptions PURPLE =
            new DustParticleOptions(new Vector3f(0.66F, 0.48F, 0.85F), 0.8F);
    /**
     * targetUuid being non-null marks the embedded state on the server; impactPoint is recorded on
     * hit so the last trail segment ends where the hit landed rather than at the post-tick
     * position.
     */
    private UUID targetUuid; private long expires; private Vec3 impactPoint;

    public AmethystProjectile(EntityType<? extends AmethystProjectile> type, Level level) { super(type, level); }

    protected float m_7139_() { return 0.002F; }
    protected Item m_7881_() { return Items.f_151049_; }
    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(TARGET, -1); }

    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

    @Override protected void m_6532_(HitResult result) {
        // Returning when a target is already stored stops a second collision from embedding again
        // or removing an embedded projectile.
        if (m_9236_().f_46443_ || targetUuid != null) return;
        impactPoint = result.m_82450_();
        if (result instanceof EntityHitResult hit && hit.m_82443_() instanceof LivingEntity target) {
            // With totem safety on, a friendly mob is neither damaged nor embedded: the projectile
            // is only removed.
            if (RocketMusket.isTotemSafetyProjectile(this) && RocketMusket.isFriendlyMob(target)) { m_146870_(); return; }
            // Effects are stolen only when the damage call returns true, and the projectile embeds
            // only if the target still passes m_6084_(); every other path falls through to the
            // particle burst and removal.
            if (target.m_6469_(m_269291_().m_269390_(this, m_19749_()), 3.0F)) {
                AmethystResonance.stealPositiveEffects(target, m_19749_() instanceof LivingEntity shooter ? shooter : null);
                if (target.m_6084_()) { embed(target); return; }
            }
        }
        ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_(), m_20189_(), 5, 0.1, 0.1, 0.1, 0.01); m_146870_();
    }

    public void embed(LivingEntity target) {
        // expires is DURATION past the current m_46467_() value.
        targetUuid = target.m_20148_(); expires = m_9236_().m_46467_() + AmethystResonance.DURATION;
        // Publishing the target's numeric id lets the f_46443_ side resolve it with m_6815_(),
        // since targetUuid exists only where embed() ran; velocity is zeroed so the projectile
        // does not drift.
        f_19804_.m_135381_(TARGET, target.m_19879_()); m_20242_(true); m_20256_(Vec3.f_82478_);
        // Arming with this projectile's UUID is what isArmedBy() checks each tick, so if the
        // target is re-armed by another projectile this one ends.
        AmethystResonance.arm(target, m_20148_(), expires); AmethystResonance.playFeedback(target, m_19749_(), false);
    }

    @Override public void m_8119_() {
        if (f_19804_.m_135370_(TARGET) < 0 && targetUuid == null) {
            Vec3 before = m_20182_(); super.m_8119_();
            if (m_9236_() instanceof ServerLevel server) {
                Vec3 end = impactPoint != null ? impactPoint : m_20182_(), delta = end.m_82546_(before);
                // One point per 0.6 of travel, at least one; a 6.0 move (SHOT_SPEED) gives 10
                // points at fractions 0.05, 0.15 … 0.95 of delta.
                int points = Math.max(1, (int) Math.ceil(delta.m_82553_() / 0.6));
                for (ServerPlayer player : server.m_6907_()) {
                    // 16384.0 is 128 × 128; players beyond that value of m_20280_() get no trail.
                    if (player.m_20280_(this) > 16384.0) continue;
                    for (int i = 0; i < points; i++) {
                        Vec3 point = before.m_82549_(delta.m_82490_((i + 0.5) / points));
                        server.m_8624_(player, PURPLE, true, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                    }
                }
                // Unembedded projectiles are removed once f_19797_ exceeds 100.
                if (f_19797_ > 100) m_146870_();
            } return;
        }
        // Lookup is by synced id when f_46443_ is set and by UUID otherwise, where the level is
        // cast to ServerLevel.
        Entity entity = m_9236_().f_46443_ ? m_9236_().m_6815_(f_19804_.m_135370_(TARGET)) : ((ServerLevel) m_9236_()).m_8791_(targetUuid);
        if (!(entity instanceof LivingEntity target) || !target.m_6084_()) { if (!m_9236_().f_46443_) m_146870_(); return; }
        // Only the server branch checks arming and expiry, because expires and the resonance state
        // are not synced.
        if (!m_9236_().f_46443_ && (!AmethystResonance.isArmedBy(target, m_20148_()) || m_9236_().m_46467_() >= expires)) { m_146870_(); return; }
        // Rewritten every tick because after loading from NBT TARGET is back at -1 while
        // targetUuid is set; this step re-syncs the id once the UUID lookup succeeds.
        f_19804_.m_135381_(TARGET, target.m_19879_());
        // Sits at x + width × 0.45, y + height × 0.65; f_19797_ is advanced here because this
        // branch never calls super.m_8119_().
        m_6034_(target.m_20185_() + target.m_20205_() * 0.45, target.m_20186_() + target.m_20206_() * 0.65, target.m_20189_()); f_19797_++;
    }

    /**
     * Only an embedded projectile saves the target keys, so a flying one reloads as flying.
     */
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); if (targetUuid != null) { tag.m_128362_("EmbeddedTarget", targetUuid); tag.m_128356_("EmbeddedExpires", expires); } }
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); if (tag.m_128403_("EmbeddedTarget")) { targetUuid = tag.m_128342_("EmbeddedTarget"); expires = tag.m_128454_("EmbeddedExpires"); m_20242_(true); } }
}
