/*
 * Adds a distance-based damage bonus to rangefinder musket shots by writing the firing point into
 * an entity's persistent data under SHOT_ORIGIN and reading it back when that entity hurts a
 * living target. A BulletEntity gets the tag when it joins a level, if its owner is a Player whose
 * m_21205_() item passes RocketMusket.isRangefinder; other entities can be tagged through
 * markAbility or recordOrigin. Tagged thrown potions of Items.f_42739_ pass their origin on in two
 * steps: potionImpact stores a pending entry per level and thrower, and fired copies it onto a
 * matching AreaEffectCloud. damage then raises LivingHurtEvent amounts and reports the result to
 * RocketMusketEvents.recordFinalRangedDamage.
 */
package net.daldefen.flintlockrockets.event;

import ewewukek.musketmod.BulletEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.daldefen.flintlockrockets.item.RocketMusket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class RangefinderUpgrade {
    // Lingering potion impacts waiting for their area effect cloud to spawn, keyed by the thrower's UUID.
    private static final Map<Level, Map<UUID, CloudOrigin>> CLOUD_ORIGINS = new WeakHashMap<>();

    /**
     * Holds the ray-trace impact point, the origin tag taken from the potion, and the m_46467_()
     * tick of the impact, which is used for the two-tick matching window.
     */
    private record CloudOrigin(Vec3 impact, CompoundTag origin, long tick) {}

    private static final String SHOT_ORIGIN = "FlintlockRangefinderOrigin";
    /**
     * Each block of distance adds 0.1 damage, so a target 30 blocks from the origin gets +3.0.
     */
    public static final double BONUS_PER_BLOCK = 0.1;

    /**
     * NaN or infinite distances give 0, and negatives are clamped to 0; e.g. 25.0 blocks gives
     * 2.5.
     */
    public static double damageBonus(double blocks) {
        return Double.isFinite(blocks) ? Math.max(0.0, blocks * BONUS_PER_BLOCK) : 0.0;
    }

    @SubscribeEvent
    public void fired(EntityJoinLevelEvent event) {
        // The final check leaves an existing SHOT_ORIGIN in place, so an origin written earlier
        // through markAbility or recordOrigin is not replaced by the bullet's spawn position.
        if (!event.getLevel().m_5776_()
                && event.getEntity() instanceof BulletEntity bullet
                && bullet.m_19749_() instanceof Player player
                && RocketMusket.isRangefinder(player.m_21205_())
                && !bullet.getPersistentData().m_128441_(SHOT_ORIGIN)) {
            recordOrigin(bullet, bullet.m_20182_());
        }
        if (!event.getLevel().m_5776_()
                && event.getEntity() instanceof AreaEffectCloud cloud
                && cloud.m_19749_() != null) {
            Map<UUID, CloudOrigin> origins = CLOUD_ORIGINS.get(event.getLevel());
            CloudOrigin pending = origins == null ? null : origins.get(cloud.m_19749_().m_20148_());
            // A pending entry is only applied to a cloud that joins at most 2 ticks after the
            // impact and within 4.0 by m_82557_ of the impact point. Removing it afterwards means
            // each impact tags at most one cloud.
            if (pending != null
                    && event.getLevel().m_46467_() - pending.tick <= 2
                    && cloud.m_20182_().m_82557_(pending.impact) <= 4.0) {
                cloud.getPersistentData().m_128365_(SHOT_ORIGIN, pending.origin.m_6426_());
                origins.remove(cloud.m_19749_().m_20148_());
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void potionImpact(ProjectileImpactEvent event) {
        if (!event.getProjectile().m_9236_().f_46443_
                && event.getProjectile() instanceof ThrownPotion potion
                && potion.m_7846_().m_150930_(Items.f_42739_)
                && potion.m_19749_() != null
                && potion.getPersistentData().m_128441_(SHOT_ORIGIN)) {
            var origins = CLOUD_ORIGINS.computeIfAbsent(potion.m_9236_(), level -> new HashMap<>());
            // Entries older than 2 ticks are pruned on each tagged impact. Because entries are
            // keyed by thrower UUID, a second impact by the same thrower replaces the first.
            origins.entrySet().removeIf(entry -> potion.m_9236_().m_46467_() - entry.getValue().tick > 2);
            origins.put(potion.m_19749_().m_20148_(), new CloudOrigin(
                    event.getRayTraceResult().m_82450_(),
                    potion.getPersistentData().m_128469_(SHOT_ORIGIN).m_6426_(),
                    potion.m_9236_().m_46467_()));
        }
    }

    public static void markAbility(Entity entity, ItemStack musket, Vec3 origin) {
        if (RocketMusket.isRangefinder(musket)) recordOrigin(entity, origin);
    }

    public static void recordOrigin(Entity entity, Vec3 position) {
        CompoundTag origin = new CompoundTag();
        origin.m_128347_("X", position.f_82479_);
        origin.m_128347_("Y", position.f_82480_);
        origin.m_128347_("Z", position.f_82481_);
        entity.getPersistentData().m_128365_(SHOT_ORIGIN, origin);
    }

    /**
     * Measures from the stored X/Y/Z to m_82399_() of the target's m_20191_(). Callers should
     * check for SHOT_ORIGIN first, as projectileBonus does.
     */
    public static double shotDistance(Entity projectile, LivingEntity target) {
        CompoundTag origin = projectile.getPersistentData().m_128469_(SHOT_ORIGIN);
        return target.m_20191_().m_82399_().m_82554_(new Vec3(
                origin.m_128459_("X"),
                origin.m_128459_("Y"),
                origin.m_128459_("Z")));
    }

    public static float projectileBonus(Entity projectile, LivingEntity target) {
        if (!projectile.getPersistentData().m_128441_(SHOT_ORIGIN)) return 0f;
        // The bonus is split across a bullet's pelletCount, floored at 1. For example, 4 pellets
        // at 20 blocks add 2.0 / 4 = 0.5 each, so all four together add the full 2.0.
        int pellets = projectile instanceof BulletEntity bullet ? Math.max(1, bullet.pelletCount()) : 1;
        return (float) damageBonus(shotDistance(projectile, target)) / pellets;
    }

    public static float projectileDamage(Entity projectile, LivingEntity target, float baseDamage) {
        // A base of zero or less is returned unchanged, so the bonus never turns a harmless hit
        // into a damaging one.
        return baseDamage > 0f ? baseDamage + projectileBonus(projectile, target) : baseDamage;
    }

    /**
     * Unlike projectileDamage, the origin is passed in directly rather than read from a tag, and
     * the rangefinder check is made against the given musket.
     */
    public static float directAbilityDamage(
            ItemStack musket, Vec3 origin, LivingEntity target, float baseDamage
    ) {
        return baseDamage > 0f && RocketMusket.isRangefinder(musket)
                ? baseDamage + (float) damageBonus(origin.m_82554_(target.m_20191_().m_82399_()))
                : baseDamage;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void damage(LivingHurtEvent event) {
        // The bonus applies only when m_7640_() of the damage source carries SHOT_ORIGIN and the
        // incoming amount is positive.
        Entity direct = event.getSource().m_7640_();
        if (!event.getEntity().m_9236_().f_46443_
                && direct != null
                && event.getAmount() > 0.0f
                && direct.getPersistentData().m_128441_(SHOT_ORIGIN)) {
            event.setAmount(projectileDamage(direct, event.getEntity(), event.getAmount()));
            // The amount reported here already includes the bonus.
            RocketMusketEvents.recordFinalRangedDamage(event.getEntity(), event.getAmount());
        }
    }
}
