/*
 * Fires two kinds of signal shot from a player and turns each into an area effect. fire launches
 * either a resonance Snowball or a FlareProjectile and tags it with SIGNAL, GLOWSTONE_FLARE and an
 * absolute EXPIRES tick. impact cancels the normal hit and calls deploy, and tick also deploys
 * shots still in flight at expiry. A resonance deploy marks Enemy mobs within 12 blocks; a flare
 * deploy spawns a tagged marker ArmorStand that tick lowers and refreshes every 20 ticks with mob
 * effects and light blocks until it expires. The detection marks raise damage taken, and the
 * effect-event and StartTracking handlers send effect packets for them.
 */
package net.daldefen.flintlockrockets.event;

import java.util.ArrayList;
import java.util.List;

import net.daldefen.flintlockrockets.item.FlareProjectile;
import net.daldefen.flintlockrockets.registry.SignalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public final class SignalAbilities {
    /**
     * SIGNAL stores FLARE or RESONANCE, and EXPIRES stores the absolute m_46467_() tick at which
     * the entity deploys or is removed.
     */
    private static final String SIGNAL = "FlintlockSignal";
    private static final String EXPIRES = "FlintlockSignalExpires";
    private static final String FLARE = "flare";
    private static final String RESONANCE = "resonance";
    private static final String GLOWSTONE_FLARE = "FlintlockGlowstoneFlare";
    /**
     * At 0.015 per tick, a 300-tick flare sinks at most 4.5 blocks, and a 400-tick flare at most
     * 6.0.
     */
    private static final double FLARE_DESCENT_PER_TICK = 0.015;
    /**
     * Gap kept between a flare and the block below it, also used as the spawn height above the
     * impact point.
     */
    private static final double FLARE_GROUND_CLEARANCE = 0.15;
    /**
     * Red dust is used for ordinary flares; the gold variants are chosen whenever GLOWSTONE_FLARE
     * is set.
     */
    private static final DustParticleOptions RED_FLARE_SPARK =
            new DustParticleOptions(new Vector3f(1.0f, 0.04f, 0.02f), 1.3f);
    private static final DustParticleOptions RED_FLARE_SMOKE =
            new DustParticleOptions(new Vector3f(0.65f, 0.015f, 0.01f), 1.4f);
    private static final DustParticleOptions GOLD_FLARE_SPARK =
            new DustParticleOptions(new Vector3f(1.0f, 0.75f, 0.15f), 1.3f);
    private static final DustParticleOptions GOLD_FLARE_SMOKE =
            new DustParticleOptions(new Vector3f(0.85f, 0.55f, 0.08f), 1.4f);

    /**
     * The resonance path uses the Snowball constructor that takes the player. The flare path
     * passes the player to m_5602_ and places the shot by hand at the player's x/z with y =
     * m_20188_() - 0.1.
     */
    public static void fire(ServerPlayer player, ItemStack ammo, boolean resonance) {
        Snowball shot;
        if (resonance) {
            shot = new Snowball(player.m_284548_(), player);
        } else {
            shot = new FlareProjectile(SignalRegistry.FLARE_PROJECTILE.get(), player.m_284548_());
            shot.m_5602_(player);
            shot.m_6034_(player.m_20185_(), player.m_20188_() - 0.1, player.m_20189_());
        }
        shot.m_37446_(ammo.m_255036_(1));
        shot.m_20242_(resonance);
        shot.getPersistentData().m_128359_(SIGNAL, resonance ? RESONANCE : FLARE);
        // Only flares fired with Items.f_42525_ ammo get GLOWSTONE_FLARE set to true; resonance
        // shots always store false.
        shot.getPersistentData().m_128379_(GLOWSTONE_FLARE, !resonance && ammo.m_150930_(Items.f_42525_));
        // Expiry is 25 ticks after firing for resonance and 30 for flares; for example, a flare
        // fired at tick 1000 deploys at tick 1030 if it has hit nothing by then.
        shot.getPersistentData().m_128356_(EXPIRES, player.m_9236_().m_46467_() + (resonance ? 25 : 30));
        shot.m_37251_(player, player.m_146909_(), player.m_146908_(), 0f,
                resonance ? 2f : 1.35f, 0.2f);
        player.m_284548_().m_7967_(shot);
        player.m_284548_().m_5594_(null, player.m_20183_(),
                resonance ? SoundEvents.f_144243_ : SoundEvents.f_11932_,
                SoundSource.PLAYERS, 1f, resonance ? 0.7f : 1f);
    }

    /**
     * Runs at highest priority and cancels the event for any tagged Snowball, FlareProjectile
     * included, so the default impact handling never runs for signal shots. Deployment happens
     * only in a ServerLevel.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void impact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof Snowball shot)
                || !shot.getPersistentData().m_128441_(SIGNAL)) return;
        event.setCanceled(true);
        if (shot.m_9236_() instanceof ServerLevel level) {
            deploy(level, shot, event.getRayTraceResult().m_82450_());
        }
    }

    @SubscribeEvent
    public void tick(TickEvent.LevelTickEvent event) {
        // Work is done only in the END phase and only on ServerLevel instances.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // Tagged entities are gathered into a separate list first, so deploy's spawning and
        // removal happen outside the loop over m_8583_().
        List<Entity> signals = new ArrayList<>();
        for (Entity entity : level.m_8583_()) {
            if (entity.getPersistentData().m_128441_(SIGNAL)) signals.add(entity);
        }
        for (Entity entity : signals) {
            // Uses the same m_213877_() check that makes deploy return early, so a shot already
            // deployed this tick is skipped.
            if (entity.m_213877_()) continue;
            long expires = entity.getPersistentData().m_128454_(EXPIRES);
            if (entity instanceof Snowball shot) {
                boolean resonance = RESONANCE.equals(
                        shot.getPersistentData().m_128461_(SIGNAL));
                if (resonance) {
                    level.m_8767_(ParticleTypes.f_123745_, shot.m_20185_(), shot.m_20186_(),
                            shot.m_20189_(), 3, 0.04, 0.04, 0.04, 0.005);
                } else {
                    level.m_8767_(flareSpark(shot), shot.m_20185_(), shot.m_20186_(),
                            shot.m_20189_(), 5, 0.06, 0.06, 0.06, 0.005);
                    // Smoke is drawn only on even ticks, half as often as the sparks.
                    if (level.m_46467_() % 2 == 0) {
                        level.m_8767_(flareSmoke(shot), shot.m_20185_(), shot.m_20186_(),
                                shot.m_20189_(), 1, 0.04, 0.04, 0.04, 0.003);
                        level.m_8767_(ParticleTypes.f_123744_, shot.m_20185_(), shot.m_20186_(),
                                shot.m_20189_(), 1, 0.025, 0.025, 0.025, 0.003);
                    }
                }
                // Deploys at the shot's current position, so a shot that hits nothing still
                // deploys, in mid-air.
                if (level.m_46467_() >= expires) deploy(level, shot, shot.m_20182_());
            } else if (entity instanceof ArmorStand flare) {
                // An expired flare is removed before it descends or emits particles, so it does no
                // further work after expiry.
                if (level.m_46467_() >= expires) {
                    flare.m_146870_();
                    continue;
                }
                descendFlare(level, flare);
                level.m_8767_(flareSpark(flare), flare.m_20185_(), flare.m_20186_(),
                        flare.m_20189_(), 5, 0.05, 0.08, 0.05, 0.005);
                level.m_8767_(ParticleTypes.f_123744_, flare.m_20185_(), flare.m_20186_(),
                        flare.m_20189_(), 1, 0.025, 0.04, 0.025, 0.003);
                if (level.m_46467_() % 4 == 0) {
                    level.m_8767_(flareSmoke(flare), flare.m_20185_(), flare.m_20186_() + 0.15,
                            flare.m_20189_(), 1, 0.04, 0.10, 0.04, 0.005);
                }
                // Refreshing every 20 ticks keeps the 60-tick effects from illuminate running
                // continuously, with 40 ticks of overlap.
                if (level.m_46467_() % 20 == 0) illuminate(level, flare);
            }
        }
    }

    private static DustParticleOptions flareSpark(Entity flare) {
        return flare.getPersistentData().m_128471_(GLOWSTONE_FLARE)
                ? GOLD_FLARE_SPARK : RED_FLARE_SPARK;
    }

    private static DustParticleOptions flareSmoke(Entity flare) {
        return flare.getPersistentData().m_128471_(GLOWSTONE_FLARE)
                ? GOLD_FLARE_SMOKE : RED_FLARE_SMOKE;
    }

    /**
     * Clips from the current position to 0.015 + 0.15 below it, using COLLIDER blocks and ignoring
     * fluids. On a hit, y is held at least 0.15 above the hit point, and Math.min stops it rising.
     * For example, at y 70.16 over ground at 70.0 the target is 70.145, nextY becomes max(70.145,
     * 70.15) = 70.15, and the flare settles there.
     */
    private static void descendFlare(ServerLevel level, ArmorStand flare) {
        Vec3 target = flare.m_20182_().m_82520_(0.0, -FLARE_DESCENT_PER_TICK, 0.0);
        BlockHitResult hit = level.m_45547_(new ClipContext(
                flare.m_20182_(), target.m_82520_(0.0, -FLARE_GROUND_CLEARANCE, 0.0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, flare));
        double nextY = hit.m_6662_() == HitResult.Type.BLOCK
                ? Math.max(target.f_82480_, hit.m_82450_().f_82480_ + FLARE_GROUND_CLEARANCE)
                : target.f_82480_;
        flare.m_6034_(target.f_82479_, Math.min(flare.m_20186_(), nextY), target.f_82481_);
    }

    /**
     * The m_213877_() guard makes a second call a no-op, for example when impact and expiry both
     * reach the same shot. The shot is discarded before its effect is applied.
     */
    private static void deploy(ServerLevel level, Snowball shot, Vec3 point) {
        if (shot.m_213877_()) return;
        boolean resonance = RESONANCE.equals(shot.getPersistentData().m_128461_(SIGNAL));
        shot.m_146870_();
        if (resonance) {
            double radius = 12.0;
            // The AABB query is a cube, so each mob is also checked against radius squared (144)
            // for a true sphere, and must be an Enemy passing m_6084_().
            for (Mob mob : level.m_45976_(Mob.class, new AABB(point, point).m_82400_(radius))) {
                if (mob instanceof Enemy && mob.m_20238_(point) <= radius * radius && mob.m_6084_()) {
                    // Both effects last 200 ticks at amplifier 0.
                    mob.m_7292_(new MobEffectInstance(SignalRegistry.RESONANCE_MARK.get(), 200, 0, false, false, false));
                    mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, false));
                }
            }
            // Draws four rings at radii 3, 6, 9 and 12 with 64 particles each; the outer ring
            // matches the 12-block effect radius.
            for (int ring = 1; ring <= 4; ring++) {
                for (int i = 0; i < 64; i++) {
                    double angle = i * Math.PI * 2 / 64;
                    level.m_8767_(ParticleTypes.f_235898_,
                            point.f_82479_ + Math.cos(angle) * ring * 3,
                            point.f_82480_ + 0.15, point.f_82481_ + Math.sin(angle) * ring * 3,
                            1, 0, 0.05, 0, 0.005);
                }
            }
            level.m_5594_(null, BlockPos.m_274446_(point), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.6f, 1.5f);
        } else {
            ArmorStand flare = new ArmorStand(level, point.f_82479_, point.f_82480_ + FLARE_GROUND_CLEARANCE, point.f_82481_);
            // Loads a Marker=true tag into the stand through m_7378_ before it is spawned.
            CompoundTag markerData = new CompoundTag(); markerData.m_128379_("Marker", true); flare.m_7378_(markerData);
            flare.m_6842_(true); flare.m_20242_(true); flare.m_20331_(true); flare.m_20225_(true);
            flare.getPersistentData().m_128359_(SIGNAL, FLARE);
            flare.getPersistentData().m_128379_(GLOWSTONE_FLARE,
                    shot.getPersistentData().m_128471_(GLOWSTONE_FLARE));
            // A flare lasts 400 ticks when GLOWSTONE_FLARE is set and 300 otherwise, counted from
            // deployment rather than from firing.
            flare.getPersistentData().m_128356_(EXPIRES,
                    level.m_46467_() + (shot.getPersistentData().m_128471_(GLOWSTONE_FLARE) ? 400 : 300));
            level.m_7967_(flare);
            // Called at once so marks and light appear before the first 20-tick refresh in tick.
            illuminate(level, flare);
        }
    }

    private static void illuminate(ServerLevel level, ArmorStand flare) {
        Vec3 center = flare.m_20182_();
        // Mobs are affected within 20 blocks (glowstone) or 16 blocks, and lights are placed
        // within the smaller 16 or 12.
        int radius = flare.getPersistentData().m_128471_(GLOWSTONE_FLARE) ? 20 : 16;
        int lightRadius = flare.getPersistentData().m_128471_(GLOWSTONE_FLARE) ? 16 : 12;
        // The box reaches 64 blocks below and 8 above the flare. The horizontal distance check
        // then trims it to a cylinder.
        for (Mob mob : level.m_45976_(Mob.class, new AABB(center.f_82479_ - radius, center.f_82480_ - 64,
                center.f_82481_ - radius, center.f_82479_ + radius, center.f_82480_ + 8,
                center.f_82481_ + radius))) {
            if (!mob.m_6084_() || horizontalDistanceSqr(mob.m_20182_(), center) > radius * radius) continue;
            // Every living mob in range gets the 60-tick f_19619_ effect, but only Enemy mobs get
            // a detection mark.
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 60, 0, false, false));
            if (mob instanceof Enemy) {
                MobEffect mark = flare.getPersistentData().m_128471_(GLOWSTONE_FLARE)
                        ? SignalRegistry.GLOWSTONE_FLARE_MARK.get() : SignalRegistry.FLARE_MARK.get();
                mob.m_7292_(new MobEffectInstance(mark, 60, 0, false, false, false));
            }
        }
        // Place light blocks on the ground in a sparse grid around the flare.
        for (int x = -lightRadius; x <= lightRadius; x += 4) {
            // Uses a grid with a step of 4, trimmed to a disc. With lightRadius 12, the column
            // (12, 0) is kept, while (12, 12) gives 288 > 144 and is skipped.
            for (int z = -lightRadius; z <= lightRadius; z += 4) {
                if (x * x + z * z > lightRadius * lightRadius) continue;
                BlockPos start = BlockPos.m_274446_(center).m_7918_(x, 0, z);
                // Columns that fail m_46805_ get no light.
                if (!level.m_46805_(start)) continue;
                // Scans down at most 64 blocks and stops above m_141937_(). A light goes on top of
                // the first block that passes m_60804_. If no block is found, the column gets
                // nothing.
                for (int depth = 0; depth <= 64 && start.m_123342_() - depth > level.m_141937_(); depth++) {
                    BlockPos ground = start.m_6625_(depth);
                    if (level.m_8055_(ground).m_60804_(level, ground)) {
                        placeLight(level, ground.m_7494_());
                        break;
                    }
                }
            }
        }
        // Also tries a light at the flare's own block position.
        placeLight(level, flare.m_20183_());
    }

    private static void placeLight(ServerLevel level, BlockPos pos) {
        // A block is set, with flag 3, only when both checks pass; otherwise the call does
        // nothing.
        if (level.m_46739_(pos) && level.m_8055_(pos).m_60795_())
            level.m_7731_(pos, SignalRegistry.FLARE_LIGHT.get().m_49966_(), 3);
    }

    /**
     * Counts only stands tagged FLARE whose EXPIRES is still in the future. The horizontal reach
     * is 21 or 17 blocks, one more than illuminate's mob radius. The search box spans 21 blocks
     * horizontally and 66 vertically around pos.
     */
    public static boolean isLitByFlare(ServerLevel level, BlockPos pos) {
        for (ArmorStand flare : level.m_45976_(ArmorStand.class,
                new AABB(pos).m_82377_(21, 66, 21))) {
            if (FLARE.equals(flare.getPersistentData().m_128461_(SIGNAL))
                    && flare.getPersistentData().m_128454_(EXPIRES) > level.m_46467_()) {
                int maximumDistance = flare.getPersistentData().m_128471_(GLOWSTONE_FLARE) ? 21 : 17;
                if (horizontalDistanceSqr(flare.m_20182_(), Vec3.m_82512_(pos))
                        <= maximumDistance * maximumDistance) return true;
            }
        }
        return false;
    }

    /**
     * Height is ignored; only x and z contribute.
     */
    private static double horizontalDistanceSqr(Vec3 a, Vec3 b) {
        return (a.f_82479_ - b.f_82479_) * (a.f_82479_ - b.f_82479_)
                + (a.f_82481_ - b.f_82481_) * (a.f_82481_ - b.f_82481_);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void damage(LivingDamageEvent event) {
        if (!event.getEntity().m_9236_().f_46443_ && hasDetectionMark(event.getEntity())) {
            float multiplier = event.getEntity().m_21023_(SignalRegistry.GLOWSTONE_FLARE_MARK.get()) ? 1.30f : 1.15f;
            event.setAmount(event.getAmount() * multiplier);
        }
    }

    @SubscribeEvent
    public void markAdded(MobEffectEvent.Added event) {
        // Sends the new mark to clients through m_7726_().m_8394_ for the entity. Effects that are
        // not detection marks are ignored.
        if (event.getEntity().m_9236_() instanceof ServerLevel level && isDetectionMark(event.getEffectInstance().m_19544_())) {
            level.m_7726_().m_8394_(event.getEntity(), new ClientboundUpdateMobEffectPacket(
                    event.getEntity().m_19879_(), event.getEffectInstance()));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void markRemoved(MobEffectEvent.Remove event) {
        if (isDetectionMark(event.getEffect())) syncMarkRemoval(event.getEntity(), event.getEffect());
    }

    @SubscribeEvent
    public void markExpired(MobEffectEvent.Expired event) {
        // The effect instance is checked for null before its effect is read.
        if (event.getEffectInstance() != null && isDetectionMark(event.getEffectInstance().m_19544_())) {
            syncMarkRemoval(event.getEntity(), event.getEffectInstance().m_19544_());
        }
    }

    private static boolean isDetectionMark(MobEffect effect) {
        return effect == SignalRegistry.RESONANCE_MARK.get() || effect == SignalRegistry.FLARE_MARK.get()
                || effect == SignalRegistry.GLOWSTONE_FLARE_MARK.get();
    }

    /**
     * Returns 0xFF3030 for a mob with any detection mark, and 0xFFFFFFFF otherwise.
     */
    public static int detectionOutlineColor(LivingEntity mob) {
        return hasDetectionMark(mob) ? 0xFF3030 : 0xFFFFFFFF;
    }

    private static boolean hasDetectionMark(LivingEntity mob) {
        return mob.m_21023_(SignalRegistry.RESONANCE_MARK.get())
                || mob.m_21023_(SignalRegistry.FLARE_MARK.get())
                || mob.m_21023_(SignalRegistry.GLOWSTONE_FLARE_MARK.get());
    }

    @SubscribeEvent
    public void startTracking(PlayerEvent.StartTracking event) {
        // When a player starts tracking a living entity, each detection mark it already has is
        // sent to that player's connection only.
        if (event.getEntity() instanceof ServerPlayer player
                && event.getTarget() instanceof LivingEntity mob) {
            for (var effect : mob.m_21220_()) {
                if (isDetectionMark(effect.m_19544_())) {
                    player.f_8906_.m_9829_(new ClientboundUpdateMobEffectPacket(mob.m_19879_(), effect));
                }
            }
        }
    }

    private static void syncMarkRemoval(LivingEntity mob,
            MobEffect effect) {
        // Removal packets are sent only from a ServerLevel; on other levels the call does nothing.
        if (mob.m_9236_() instanceof ServerLevel level) {
            level.m_7726_().m_8394_(mob, new ClientboundRemoveMobEffectPacket(mob.m_19879_(), effect));
        }
    }
}
