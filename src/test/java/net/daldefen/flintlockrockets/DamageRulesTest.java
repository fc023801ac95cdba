/*
 * Checks the mod's damage rules as they act through the host's hurt pipeline and the knockback
 * event. The rules cover upgrade damage bonuses, gunshield blocking, void reach getting past
 * cancellation and resistance, sprinting bayonet strikes, the copper raw-hurt extra and
 * detection-mark multipliers. They also cover sparing friendly mobs on totem-safety shots. Each
 * test gets its own TestHost from the field, holds an upgraded musket, spawns zombies and bullets,
 * ticks the level or calls hurt, and then compares health against values worked out with armoured.
 */
package net.daldefen.flintlockrockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import java.util.function.Consumer;

import ewewukek.musketmod.BulletEntity;
import net.daldefen.flintlockrockets.event.AmethystResonance;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.registry.SignalRegistry;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;

/** Job 9: the damage rules, from the host's hurt (which fires LivingAttack/Hurt/DamageEvent) and knockback events. */
class DamageRulesTest {
    /**
     * JUnit makes a new test instance for each method, so every test gets a fresh host and level.
     */
    final TestHost host = new TestHost();

    /**
     * Builds the held musket through ImpactTest.musket, applying the given upgrades.
     */
    void hold(Consumer<ItemStack> upgrade) {
        host.player.m_21008_(InteractionHand.MAIN_HAND, ImpactTest.musket(upgrade));
    }

    /**
     * Spawns a zombie 3 blocks ahead along z, at (0,0,3), with the armour value given.
     */
    Zombie zombie(double armour) {
        Zombie zombie = EntityType.f_20501_.m_20615_(host.level);
        zombie.m_6034_(0, 0, 3);
        zombie.m_21051_(Attributes.f_22284_).m_22100_(armour);
        host.level.m_7967_(zombie);
        return zombie;
    }

    /** A bullet the player's musket shot, 2 blocks before a zombie at chest height, as the Musket Mod spawns it. */
    BulletEntity shoot(double x, float damage, Consumer<BulletEntity> tags) {
        // Spawns the bullet at (x, 0.9, 1), owned by the player and moving along +z. The tags
        // callback runs before the bullet is added, so its marks are already there on the first
        // tick.
        BulletEntity bullet = new BulletEntity(host.level);
        bullet.m_5602_(host.player);
        bullet.m_6034_(x, 0.9, 1);
        bullet.setVelocity(180, new Vec3(0, 0, 1));
        bullet.damage = damage;
        tags.accept(bullet);
        host.level.m_7967_(bullet);
        return bullet;
    }

    static float armoured(float damage, float armour) {
        // Armour reduction with zero toughness. Zero armour leaves damage unchanged. For damage 10
        // and armour 10, max(2, 5) = 5, so 10 * (1 - 5/25) = 8.
        return damage * (1 - Math.max(armour * 0.2F, armour - damage / 2) / 25);
    }

    @Test
    void wallGunAndRangefinderBulletGainsItsHeightAndDistanceBonusesInTheHostsHurt() {
        host.player.m_6034_(0, 1, 0);
        hold(m -> { RocketMusket.addWallGun(m); RocketMusket.addRangefinder(m); });
        Zombie zombie = zombie(2);
        BulletEntity bullet = shoot(0, 16, b -> {});
        // A single level tick carries the bullet the 2 blocks into the zombie, and the bullet is
        // removed on the hit.
        host.level.tick();
        assertTrue(bullet.m_213877_());
        // 1 % for the block of height, then 0.1 per block from the muzzle to the zombie's centre (0, 0.975, 3).
        float hurt = 16 * 1.01F + (float) (0.1 * Math.sqrt(0.075 * 0.075 + 4));
        assertEquals(20 - armoured(hurt, 2), zombie.m_21223_(), 1e-4);
    }

    @Test
    void gunshieldBlocksWithTheOffhandShieldOnlyFromTheFront() {
        hold(RocketMusket::addGunshield);
        ItemStack shield = new ItemStack(Items.f_42740_);
        host.player.m_21008_(InteractionHand.OFF_HAND, shield);
        Zombie front = zombie(0);
        // A front attacker is blocked: hurt returns false, health stays at 20, and the shield's
        // damage value becomes 5.
        assertFalse(host.player.m_6469_(host.level.m_269111_().m_269333_(front), 4.5F));
        assertEquals(20.0F, host.player.m_21223_());
        assertEquals(5, shield.m_41773_());
        // With the zombie moved behind the player, the shield does not block and the full 4.5
        // lands: 20 - 4.5 = 15.5.
        front.m_6034_(0, 0, -3);
        assertTrue(host.player.m_6469_(host.level.m_269111_().m_269333_(front), 4.5F));
        assertEquals(15.5F, host.player.m_21223_());
    }

    @Test
    void voidReachGoesPastCancellingInvulnerabilityAndHighResistance() {
        hold(RocketMusket::addVoidReach);
        Zombie zombie = zombie(2);
        // Resistance V for 200 ticks and an invulnerability timer of 20 would each stop a normal
        // hit.
        zombie.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 4));
        zombie.f_19802_ = 20;
        Consumer<LivingAttackEvent> otherMod = event -> event.setCanceled(true);
        // A HIGH-priority listener that cancels every attack event, acting as another mod.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, false, LivingAttackEvent.class, otherMod);
        try {
            assertTrue(zombie.m_6469_(host.level.m_269111_().m_269075_(host.player), 6.0F));
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the cancelling
            // listener on the shared bus for later tests.
            MinecraftForge.EVENT_BUS.unregister(otherMod);
        }
        // Armour and resistance V would leave nothing; the raw 6 is carried to the damage stage and restored.
        assertEquals(14.0F, zombie.m_21223_(), 1e-4);
        // The temporary raw-hurt tag is removed once the damage has been applied.
        assertFalse(zombie.getPersistentData().m_128441_("FlintlockRocketsVoidReachRawHurt"));
    }

    @Test
    void sprintingSocketBayonetStrikeAddsDamageAndKnockback() {
        host.level.tick(); // past game time 0, where an unmarked target's missing mark (0) would still count
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ewewukek.musketmod.Items.MUSKET_WITH_BAYONET));
        RocketMusket.addSocketBayonet(host.player.m_21205_());
        host.player.m_6858_(true);
        Zombie zombie = zombie(0);
        // Sprinting, the 5 strike costs the zombie 6.5 health, reaching 13.5, so 1.5 is added.
        zombie.m_6469_(host.level.m_269111_().m_269075_(host.player), 5.0F);
        assertEquals(13.5F, zombie.m_21223_(), 1e-4);
        LivingKnockBackEvent knockBack = new LivingKnockBackEvent(zombie, 0.4F, 0, -1);
        // The listener raises the knockback strength from 0.4 to 1.0.
        MinecraftForge.EVENT_BUS.post(knockBack);
        assertEquals(1.0F, knockBack.getStrength(), 1e-6);

        host.player.m_6858_(false);
        Zombie walked = zombie(0);
        walked.m_6469_(host.level.m_269111_().m_269075_(host.player), 5.0F);
        // A walking strike deals the plain 5: 20 - 5 = 15.
        assertEquals(15.0F, walked.m_21223_(), 1e-4);
    }

    @Test
    void incendiaryCopperPelletsAddFlameAndRefundPartOfTheArmour() {
        hold(m -> { RocketMusket.addCopperPellets(m); RocketMusket.addIncendiary(m); RocketMusket.addArcaneConduit(m); });
        host.player.m_21205_().m_41663_(net.minecraft.world.item.enchantment.Enchantments.f_44990_, 1);
        // One stored item gives fireRocket something to fire.
        RocketMusket.tryInsertRockets(host.player.m_21205_(), new ItemStack(Items.f_151052_));
        assertEquals(RocketMusket.FireResult.FIRED, RocketMusket.fireRocket(host.player, 0));
        var pellets = host.level.m_45976_(BulletEntity.class, host.player.m_20191_().m_82400_(2));
        // A single shot spawns 9 pellets within 2 blocks of the player.
        assertEquals(9, pellets.size());
        Zombie zombie = zombie(10);
        BulletEntity pellet = pellets.get(0);
        // Every pellet but one is discarded, so only one hit counts, and that pellet is then aimed
        // 2 blocks before the zombie.
        pellets.forEach(p -> { if (p != pellet) p.m_146870_(); });
        pellet.m_6034_(0, 0.9, 1);
        pellet.setVelocity(150, new Vec3(0, 0, 1));
        host.level.tick();
        // A ninth of 12 plus 2 flame for Flame I; 30 % of what the armour took is given back.
        float hurt = 12 / 9F + 2;
        float through = armoured(hurt, 10);
        // Worked: hurt = 12/9 + 2 ≈ 3.333. Armour 10 gives max(2, 8.333) = 8.333, so through ≈
        // 2.222. Expected health ≈ 20 - 2.222 - 0.3 * 1.111 ≈ 17.44.
        assertEquals(20 - through - (hurt - through) * 0.3F, zombie.m_21223_(), 1e-4);
        assertEquals(5 * 20 - 1, zombie.m_20094_()); // 3 + 2 seconds for Flame I, less the zombie's own tick
    }

    /** Rule: the copper refund starts from the final hurt amount, after the rangefinder and amethyst add theirs. */
    @Test
    void rawDamageTagCarriesTheFinalHurtAmountToTheRefundAndIsCleared() {
        hold(RocketMusket::addRangefinder);
        Zombie ranged = zombie(10), armed = zombie(10);
        armed.m_6034_(3, 0, 3);
        // Arms the second zombie with an embedded amethyst that lasts 100 ticks; as the loop below
        // shows, it adds 4 to that hit.
        AmethystResonance.arm(armed, UUID.randomUUID(), host.level.m_46467_() + 100);
        shoot(0, 10, RocketMusket::markCopperArmorPiercingProjectile);
        // The second bullet starts at x 3, in line with the armed zombie, so both shots travel the
        // same 2 blocks.
        shoot(3, 10, RocketMusket::markCopperArmorPiercingProjectile);
        host.level.tick();
        // The same distance bonus applies to both shots, about 0.2 for the roughly 2-block gap.
        float bonus = (float) (0.1 * Math.sqrt(0.075 * 0.075 + 4));
        for (Zombie zombie : new Zombie[] {ranged, armed}) {
            // Worked for the ranged zombie: hurt ≈ 10.2, the armour term is max(2, 4.9) = 4.9,
            // through ≈ 8.201, and health ≈ 20 - 8.201 - 0.6 ≈ 11.2.
            float hurt = 10 + bonus + (zombie == armed ? 4 : 0);
            float through = armoured(hurt, 10);
            assertEquals(20 - through - (hurt - through) * 0.3F, zombie.m_21223_(), 1e-4);
            assertFalse(zombie.getPersistentData().m_128441_("FlintlockRocketsCopperArmorPiercingRawHurt"));
        }
        // The amethyst tag is used up by the hit as well.
        assertFalse(armed.getPersistentData().m_128441_("FlintlockEmbeddedAmethyst"));
    }

    @Test
    void detectionMarksMultiplyWhatIsTakenFromHealth() {
        Zombie flare = zombie(0), glowstone = zombie(0);
        flare.m_7292_(new MobEffectInstance(SignalRegistry.FLARE_MARK.get(), 200, 0));
        glowstone.m_7292_(new MobEffectInstance(SignalRegistry.GLOWSTONE_FLARE_MARK.get(), 200, 0));
        DamageSource source = host.level.m_269111_().m_269264_();
        flare.m_6469_(source, 10.0F);
        glowstone.m_6469_(source, 10.0F);
        // At zero armour, 10 becomes 11.5 under the flare mark and 13 under the glowstone mark:
        // multipliers of 1.15 and 1.3.
        assertEquals(8.5F, flare.m_21223_(), 1e-4);
        assertEquals(7.0F, glowstone.m_21223_(), 1e-4);
    }

    /**
     * A minimal mob whose Java class extends TamableAnimal and implements NeutralMob. Its entity
     * type is passed through a raw cast.
     */
    static class Wolf extends TamableAnimal implements NeutralMob {
        @SuppressWarnings({"unchecked", "rawtypes"})
        Wolf(Level level) { super((EntityType) EntityType.f_20557_, level); }
    }

    /**
     * A golem that also implements NeutralMob, for the not-tamed neutral case in the hurt list.
     */
    static class IronGolem extends AbstractGolem implements NeutralMob {
        @SuppressWarnings({"unchecked", "rawtypes"})
        IronGolem(Level level) { super((EntityType) EntityType.f_20557_, level); }
    }

    /**
     * An AbstractVillager subclass, used as a friendly mob that is spared.
     */
    static class Villager extends AbstractVillager {
        @SuppressWarnings({"unchecked", "rawtypes"})
        Villager(Level level) { super((EntityType) EntityType.f_20557_, level); }
    }

    /** Rule: totem-safety shots spare friendly mobs; a tamed neutral animal is friendly, any other neutral mob is not. */
    @Test
    void totemSafetySparesFriendlyMobsInTheRightOrder() {
        BulletEntity bullet = shoot(0, 4, RocketMusket::markTotemSafetyProjectile);
        Wolf tamed = new Wolf(host.level), wild = new Wolf(host.level);
        tamed.m_7105_(true);
        // The third spared mob is created straight from entity type f_20557_.
        LivingEntity[] spared = {tamed, new Villager(host.level), EntityType.f_20557_.m_20615_(host.level)};
        LivingEntity[] hurt = {wild, new IronGolem(host.level), zombie(0), host.player};
        DamageSource source = host.level.m_269111_().m_269390_(bullet, host.player);
        for (LivingEntity mob : spared) {
            mob.m_6469_(source, 4.0F);
            // Full health afterwards means the hit was cancelled; toString labels the failing mob.
            assertEquals(mob.m_21233_(), mob.m_21223_(), mob.toString());
        }
        for (LivingEntity mob : hurt) {
            mob.m_6469_(source, 4.0F);
            // None of these mobs has armour, so each takes exactly 4.
            assertEquals(mob.m_21233_() - 4.0F, mob.m_21223_(), mob.toString());
        }
        // An incendiary void-reach shot stays cancelled: no flame damage and no fire.
        BulletEntity flaming = shoot(0, 4, b -> {
            RocketMusket.markTotemSafetyProjectile(b);
            RocketMusket.markVoidReachProjectile(b);
            b.getPersistentData().m_128379_("FlintlockRocketsIncendiaryProjectile", true);
            b.getPersistentData().m_128350_("FlintlockRocketsIncendiaryFlameDamage", 2.0F);
        });
        Wolf pet = new Wolf(host.level);
        pet.m_7105_(true);
        // Marked with incendiary flame data and void reach, yet the tamed wolf is still spared.
        pet.m_6469_(host.level.m_269111_().m_269390_(flaming, host.player), 4.0F);
        assertEquals(pet.m_21233_(), pet.m_21223_());
        // No fire ticks were set, so the flame part was skipped along with the damage.
        assertEquals(0, pet.m_20094_());
    }
}
