/*
 * Server-side amethyst effects, kept as keys in the target entity's persistent data.
 * stealPositiveEffects moves a target's beneficial effects to the shooter and opens an 8-second
 * window. During that window three lowest-priority handlers deny new beneficial effects, strip any
 * that are present on each tick, and force their removal through even when it was cancelled. arm
 * and isArmedBy tie a target to one embedded crystal entity until an expiry tick. On the target's
 * next damaging hit, detonate uses up that mark and adds bonus damage, particles and a shatter
 * sound. The handlers must be registered as an instance.
 */
package net.daldefen.flintlockrockets.event;

import java.util.List;
import java.util.UUID;

import net.daldefen.flintlockrockets.item.AmethystProjectile;
import net.daldefen.flintlockrockets.registry.ModSounds;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class AmethystResonance {
    /**
     * 160 ticks, which is 8 seconds at 20 ticks per second.
     */
    public static final int DURATION = 8 * 20;
    public static final float BONUS_DAMAGE = 4.0F;

    private static final String SUPPRESSED_UNTIL = "FlintlockAmethystPositiveEffectsSuppressedUntil";
    private static final String CRYSTAL = "FlintlockEmbeddedAmethyst";
    private static final String EXPIRY = "FlintlockEmbeddedAmethystExpiry";

    public static void stealPositiveEffects(LivingEntity target, LivingEntity shooter) {
        if (target.m_9236_().f_46443_) {
            return;
        }
        // The window is set before the effects are removed, so allowBeneficialRemoval already
        // treats these removals as forced.
        target.getPersistentData().m_128356_(SUPPRESSED_UNTIL,
            target.m_9236_().m_46467_() + DURATION);
        // Loops over a snapshot, because removing effects changes the live collection.
        for (MobEffectInstance effect : List.copyOf(target.m_21220_())) {
            if (effect.m_19544_().m_19483_() != MobEffectCategory.BENEFICIAL) {
                continue;
            }
            // Copied before removal, so the shooter gets the effect's remaining duration and
            // level.
            MobEffectInstance stolen = new MobEffectInstance(effect);
            // The shooter gains only effects that were actually removed, and never its own; with a
            // null shooter the effects are just stripped.
            if (target.m_21195_(effect.m_19544_()) && shooter != null && shooter != target) {
                shooter.m_147207_(stolen, target);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void blockPositiveEffects(MobEffectEvent.Applicable event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().f_46443_) {
            return;
        }
        long until = target.getPersistentData().m_128454_(SUPPRESSED_UNTIL);
        // A missing key reads as 0 and counts as expired; an expired key is deleted once so later
        // checks find nothing.
        if (until <= target.m_9236_().m_46467_()) {
            if (until != 0L) {
                target.getPersistentData().m_128473_(SUPPRESSED_UNTIL);
            }
            return;
        }
        if (event.getEffectInstance().m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL) {
            event.setResult(Event.Result.DENY);
        }
    }

    /**
     * Always false on the client side.
     */
    private static boolean suppressed(LivingEntity target) {
        return !target.m_9236_().f_46443_
            && target.getPersistentData().m_128454_(SUPPRESSED_UNTIL) > target.m_9236_().m_46467_();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void enforceSuppression(LivingEvent.LivingTickEvent event) {
        LivingEntity target = event.getEntity();
        if (!suppressed(target)) {
            return;
        }
        // Strips any beneficial effect present during the window, whichever way it was applied.
        for (MobEffectInstance effect : List.copyOf(target.m_21220_())) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL) {
                target.m_21195_(effect.m_19544_());
            }
        }
    }

    /**
     * Runs last and also sees cancelled events, so no earlier handler can keep a beneficial effect
     * in place during the window.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void allowBeneficialRemoval(MobEffectEvent.Remove event) {
        if (suppressed(event.getEntity())
            && event.getEffect().m_19483_() == MobEffectCategory.BENEFICIAL) {
            event.setCanceled(false);
        }
    }

    public static void playFeedback(LivingEntity target, Entity owner, boolean shatter) {
        if (!(target.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        SoundEvent sound = shatter ? ModSounds.AMETHYST_SHATTER.get() : ModSounds.AMETHYST_HIT.get();
        Holder<SoundEvent> holder = BuiltInRegistries.f_256894_.m_263177_(sound);
        long seed = level.f_46441_.m_188505_();
        // A hit plays at a random pitch from 0.9 to 1.1; a shatter always plays at 1.0.
        float pitch = shatter ? 1.0F : 0.9F + level.f_46441_.m_188501_() * 0.2F;
        float volume = shatter ? 0.85F : 0.78F;
        level.m_262808_(null, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.65,
            target.m_20189_(), holder, SoundSource.PLAYERS, volume, pitch, seed);
        // Hit feedback also plays 0.3 blocks in front of the owner's eyes, with the same seed and
        // pitch, but only if the owner is in the same level.
        if (!shatter && owner != null && owner.m_9236_() == level) {
            Vec3 muzzle = owner.m_146892_().m_82549_(owner.m_20154_().m_82490_(0.3));
            level.m_262808_(null, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                holder, SoundSource.PLAYERS, volume, pitch, seed);
        }
    }

    /**
     * Overwrites any earlier mark, so a target holds at most one crystal at a time.
     */
    public static void arm(LivingEntity target, UUID crystal, long expires) {
        target.getPersistentData().m_128362_(CRYSTAL, crystal);
        target.getPersistentData().m_128356_(EXPIRY, expires);
    }

    /**
     * True only when the stored crystal id matches and its expiry tick is still ahead.
     */
    public static boolean isArmedBy(LivingEntity target, UUID crystal) {
        CompoundTag tag = target.getPersistentData();
        return tag.m_128403_(CRYSTAL)
            && tag.m_128342_(CRYSTAL).equals(crystal)
            && tag.m_128454_(EXPIRY) > target.m_9236_().m_46467_();
    }

    /**
     * Lowest priority, so the bonus is added after other handlers have changed the amount, and the
     * recorded final damage includes it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void detonate(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (!(target.m_9236_() instanceof ServerLevel level) || event.getAmount() <= 0.0F) {
            return;
        }
        CompoundTag tag = target.getPersistentData();
        if (!tag.m_128403_(CRYSTAL)) {
            return;
        }
        UUID crystal = tag.m_128342_(CRYSTAL);
        long expiry = tag.m_128454_(EXPIRY);
        // The mark is removed before the expiry check, so any damaging hit uses it up, even an
        // expired one.
        tag.m_128473_(CRYSTAL);
        tag.m_128473_(EXPIRY);
        if (expiry <= level.m_46467_()) {
            return;
        }
        // Looks the crystal up by id; if it is gone or is not an amethyst projectile, the bonus
        // still applies but there is no owner.
        Entity embedded = level.m_8791_(crystal);
        Entity owner = embedded instanceof AmethystProjectile shard ? shard.m_19749_() : null;
        if (embedded instanceof AmethystProjectile) {
            embedded.m_146870_();
        }
        event.setAmount(event.getAmount() + BONUS_DAMAGE);
        RocketMusketEvents.recordFinalRangedDamage(target, event.getAmount());
        for (ServerPlayer player : level.m_6907_()) {
            // 16384 is 128 squared, so only players within 128 blocks receive the particles.
            if (player.m_20280_(target) > 16384.0) {
                continue;
            }
            double y = target.m_20186_() + target.m_20206_() * 0.6;
            level.m_8624_(player, AmethystProjectile.PURPLE, true,
                target.m_20185_(), y, target.m_20189_(), 10, 0.22, 0.3, 0.22, 0.02);
            level.m_8624_(player, ParticleTypes.f_123771_, true,
                target.m_20185_(), y, target.m_20189_(), 6, 0.18, 0.25, 0.18, 0.02);
        }
        playFeedback(target, owner, true);
    }
}
