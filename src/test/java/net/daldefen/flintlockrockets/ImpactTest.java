/*
 * Fires shots from upgraded muskets through RocketMusket in a TestHost level and checks what their
 * impacts do to cows, a zombie and endermen placed at fixed coordinates. Each test builds a musket
 * with musket, loads and fires it with fire, then either posts a Forge ProjectileImpactEvent
 * through impact or ticks the level until the shot is gone. Shots fired later in a test share the
 * level and entities of earlier ones, so damage and effects carry over between them.
 */
package net.daldefen.flintlockrockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;

import net.daldefen.flintlockrockets.item.RocketMusket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import org.junit.jupiter.api.Test;

/** Job 8: projectile impacts, from shots the mod fires and the host's ProjectileImpactEvent on their hit. */
class ImpactTest {
    /**
     * JUnit builds a new test instance per method by default, so each test gets its own host,
     * level and player.
     */
    final TestHost host = new TestHost();

    /**
     * The upgrade callback mutates the stack that RocketMusket.upgrade returned, after that base
     * upgrade, so a caller may add several upgrades in one lambda.
     */
    static ItemStack musket(Consumer<ItemStack> upgrade) {
        ItemStack musket = RocketMusket.upgrade(new ItemStack(ewewukek.musketmod.Items.MUSKET));
        upgrade.accept(musket);
        return musket;
    }

    /**
     * Stores the given number of empty compounds under Fireworks, Explosions; the tests scale
     * blast size by this count, so rocket(2) gives radius 3 and 5 damage with the incendiary
     * upgrade.
     */
    static ItemStack rocket(int explosions) {
        ItemStack rocket = new ItemStack(Items.f_42688_);
        ListTag list = new ListTag();
        for (int i = 0; i < explosions; i++) list.add(new CompoundTag());
        rocket.m_41698_("Fireworks").m_128365_("Explosions", list);
        return rocket;
    }

    /** Loads the ammo into the held musket, fires it through the mod and returns the shot it spawned. */
    Projectile fire(ItemStack musket, ItemStack ammo) {
        // The musket goes into the main hand first and is then loaded in place, so fireRocket,
        // given only the player, fires the same stack that tryInsertRockets just filled.
        host.player.m_21008_(InteractionHand.MAIN_HAND, musket);
        assertTrue(RocketMusket.tryInsertRockets(musket, ammo));
        assertEquals(RocketMusket.FireResult.FIRED, RocketMusket.fireRocket(host.player, 0));
        // Searches a box reaching five blocks from the origin and takes the last projectile
        // listed, relying on the new shot coming last when an earlier one is still in the level,
        // as with the second shot of the fire-charge test.
        var shots = host.level.m_45976_(Projectile.class, new AABB(-5, -5, -5, 5, 5, 5));
        return shots.get(shots.size() - 1);
    }

    /**
     * Forge's post returns true when a listener cancels the event, so tests asserting true expect
     * the mod to take over the hit; the shot itself is never moved.
     */
    static boolean impact(Projectile shot, HitResult hit) {
        return MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(shot, hit));
    }

    @Test
    void incendiaryRocketBurnsAndHurtsEverythingWithinOneBlockPerExplosionPlusOne() {
        Projectile shot = fire(musket(RocketMusket::addIncendiary), rocket(2));
        // The hit lands at (20, 0, 0): near is 2 blocks off, edge 2.9 and out 3.2, bracketing the
        // radius of 3.
        Cow near = host.spawn(EntityType.f_20557_, 22, 0, 0);
        Cow edge = host.spawn(EntityType.f_20557_, 20, 0, 2.9);
        Cow out = host.spawn(EntityType.f_20557_, 20, 0, 3.2);
        impact(shot, new EntityHitResult(near, new Vec3(20, 0, 0)));
        // Two explosions: radius 3 and 5 damage.
        assertEquals(5.0F, near.m_21223_(), 1e-4);
        assertEquals(5.0F, edge.m_21223_(), 1e-4);
        assertEquals(10.0F, out.m_21223_());
        assertEquals(60, near.m_20094_());
        assertEquals(0, out.m_20094_());
        // A second hit event of the same rocket does nothing more.
        near.f_19802_ = 0;
        impact(shot, new EntityHitResult(near, new Vec3(20, 0, 0)));
        assertEquals(5.0F, near.m_21223_(), 1e-4);
    }

    @Test
    void fireChargeBlastsReplaceTheHitAndIncendiaryWidensIt() {
        Projectile shot = fire(musket(RocketMusket::addGrenadeLauncher), new ItemStack(Items.f_42613_));
        // Against the hit at (10, 0.7, 0), rim is 3 blocks off along z and out 3.5, on either side
        // of the blast radius of 3.
        Cow near = host.spawn(EntityType.f_20557_, 11.5, 0, 0);
        Cow rim = host.spawn(EntityType.f_20557_, 10, 0.7, 3);
        Cow out = host.spawn(EntityType.f_20557_, 10, 0.7, 3.5);
        assertTrue(impact(shot, new EntityHitResult(near, new Vec3(10, 0.7, 0))));
        assertTrue(shot.m_213877_());
        assertEquals(7.0F, near.m_21223_(), 1e-4);
        assertEquals(7.0F, rim.m_21223_(), 1e-4);
        assertEquals(10.0F, out.m_21223_());
        // Falloff 1 - 1.5/3 = 0.5 at 1.5 blocks: 0.70 × 0.675 outwards, 0.55 × 0.775 up.
        assertEquals(0.4725, near.m_20184_().f_82479_, 1e-6);
        assertEquals(0.42625, near.m_20184_().f_82480_, 1e-6);
        // Past the radius (centre 3.08 away) the falloff clamps to 0: 0.70 × 0.35 and 0.55 × 0.55.
        assertEquals(0.245, rim.m_20184_().f_82481_, 1e-6);
        assertEquals(0.3025, rim.m_20184_().f_82480_, 1e-6);
        assertEquals(0, near.m_20094_());

        // Fired into the same level at the same cows: near has already lost 3, so the 6 of this
        // blast leaves it at 1, while out, missed before, drops from 10 to 4.
        Projectile incendiary = fire(musket(m -> { RocketMusket.addGrenadeLauncher(m); RocketMusket.addIncendiary(m); }),
                new ItemStack(Items.f_42613_));
        near.f_19802_ = 0;
        impact(incendiary, new EntityHitResult(near, new Vec3(10, 0.7, 0)));
        // Radius 4 and 6 damage: the cow 3.5 away is reached and set alight.
        assertEquals(4.0F, out.m_21223_(), 1e-4);
        assertEquals(60, out.m_20094_());
        assertEquals(1.0F, near.m_21223_(), 1e-4);
    }

    @Test
    void fireChargeFiredAtAZombieBlastsItOnceAsTheLevelTicks() {
        Zombie zombie = host.spawn(EntityType.f_20501_, 0.5, 0, 5.5);
        // Looking 12 degrees down makes up for the shot's upward angle.
        host.player.m_146926_(12.0F);
        Projectile shot = fire(musket(RocketMusket::addGrenadeLauncher), new ItemStack(Items.f_42613_));
        // Capped at ten ticks and stopped as soon as the shot reports m_213877_, so a shot that
        // never lands fails the assertion below instead of looping.
        for (int i = 0; i < 10 && !shot.m_213877_(); i++) host.level.tick();
        assertTrue(shot.m_213877_());
        // One blast of 3, of which the zombie's 2 armour stops 2%, and one push: a single blast lifts by 0.55 at most.
        assertEquals(20 - 2.94F, zombie.m_21223_(), 1e-4);
        assertTrue(zombie.m_20184_().f_82480_ > 0 && zombie.m_20184_().f_82480_ <= 0.55);
        // The shooter keeps its full 20 after the blast at the zombie.
        assertEquals(20.0F, host.player.m_21223_());
    }

    @Test
    void mobileDispenserPayloadsActOnTheLivingTargetInsteadOfHittingIt() {
        host.floor(9);
        Cow cow = host.spawn(EntityType.f_20557_, 0, 0, 3);
        // Health 4 and two effects are set up first; each payload below is fired from a fresh
        // musket at this same cow, so its state carries from one shot to the next.
        cow.m_21153_(4.0F);
        cow.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 0));
        cow.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 0));

        Projectile honey = fire(musket(RocketMusket::addMobileDispenser), new ItemStack(Items.f_42787_));
        assertTrue(impact(honey, new EntityHitResult(cow)));
        assertTrue(honey.m_213877_());
        assertFalse(cow.m_21023_(MobEffects.f_19614_));
        assertTrue(cow.m_21023_(MobEffects.f_19606_));
        assertEquals(4.0F, cow.m_21223_());

        assertTrue(impact(fire(musket(RocketMusket::addMobileDispenser), new ItemStack(Items.f_42455_)), new EntityHitResult(cow)));
        assertTrue(cow.m_21220_().isEmpty());

        ItemStack helmet = new ItemStack(Items.f_42468_);
        assertTrue(impact(fire(musket(RocketMusket::addMobileDispenser), helmet), new EntityHitResult(cow)));
        assertEquals(Items.f_42468_, cow.m_6844_(EquipmentSlot.HEAD).m_41720_());

        // Cooked beef restores 8 food: half of it, 4, is healed.
        assertTrue(impact(fire(musket(RocketMusket::addMobileDispenser), new ItemStack(Items.f_42580_)), new EntityHitResult(cow)));
        assertEquals(8.0F, cow.m_21223_());

        Vec3 before = cow.m_20182_();
        assertTrue(impact(fire(musket(RocketMusket::addMobileDispenser), new ItemStack(Items.f_42730_)), new EntityHitResult(cow)));
        assertNotEquals(before, cow.m_20182_());
        assertEquals(0.0D, cow.m_20186_());
        assertEquals(10.0F, cow.m_21223_());
    }

    @Test
    void voidReachRocketHurtsAnEndermanAndHoldsItsTeleport() {
        Projectile shot = fire(musket(RocketMusket::addVoidReach), rocket(3));
        EnderMan enderman = host.spawn(EntityType.ENDERMAN, 0, 0, 8);
        impact(shot, new EntityHitResult(enderman));
        // Three explosions: 5 + 2 × 3 = 11.
        assertEquals(29.0F, enderman.m_21223_(), 1e-4);
        assertEquals(host.level.m_46467_() + 1, enderman.getPersistentData().m_128454_("FlintlockRocketsVoidReachBlockTeleportUntil"));

        // Rule, the forced hurt: what resistance II held back of the 11 (40 %) is then taken straight from health.
        EnderMan resisting = host.spawn(EntityType.ENDERMAN, 0, 0, 8);
        resisting.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 1));
        impact(fire(musket(RocketMusket::addVoidReach), rocket(3)), new EntityHitResult(resisting));
        assertEquals(29.0F, resisting.m_21223_(), 1e-4);
    }
}
