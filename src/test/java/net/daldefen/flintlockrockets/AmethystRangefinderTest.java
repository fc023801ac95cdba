/*
 * Tests the amethyst shard projectile, the effect-suppression window in AmethystResonance, and
 * rangefinder damage and HUD text. Shots are made through fire: it builds a musket with the given
 * upgrades, loads one item, fires it with RocketMusket.fireRocket, and returns the first entity of
 * the wanted class near the player. The shard test saves and reloads the projectile and then
 * checks that it still follows its target and detonates only once. The HUD check posts a
 * RenderGuiEvent.Post and reads back what the test GuiGraphics recorded.
 */
package net.daldefen.flintlockrockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import ewewukek.musketmod.BulletEntity;
import net.daldefen.flintlockrockets.event.AmethystResonance;
import net.daldefen.flintlockrockets.item.AmethystProjectile;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.registry.SignalRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** Jobs 16 (amethyst resonance) and 17 (rangefinder), with the suppression window. */
class AmethystRangefinderTest {
    /**
     * A field initializer, so JUnit's fresh instance for each test gives every test its own host.
     */
    final TestHost host = new TestHost();

    /** A cow raised to the player's eye height, so shots fired straight ahead hit it. */
    Cow cow(double z) {
        // Only z differs between callers, so it sets how far straight ahead of the player the cow
        // stands.
        return host.spawn(EntityType.f_20557_, 0.5, 0.6, z);
    }

    <T extends Entity> T fire(Consumer<ItemStack> upgrade, Item ammo, Class<T> shot) {
        ItemStack musket = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        upgrade.accept(musket);
        // One item is enough, because each call builds and holds a new musket and nothing carries
        // over between fires in the same test.
        RocketMusket.tryInsertRockets(musket, new ItemStack(ammo));
        host.player.m_21008_(InteractionHand.MAIN_HAND, musket);
        assertEquals(RocketMusket.FireResult.FIRED, RocketMusket.fireRocket(host.player));
        // Looks in the player's bounding box grown by 1 and takes the first match. This runs
        // before any tick, so the shot is still beside the player.
        return host.level.m_45976_(shot, host.player.m_20191_().m_82400_(1)).get(0);
    }

    @Test
    void amethystShardStealsEmbedsFollowsSurvivesSavingAndDetonatesOnce() {
        Cow target = cow(4.5);
        // Two effects with opposite outcomes: per the asserts, the player takes over f_19596_
        // while f_19613_ stays on the cow.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200));
        AmethystProjectile shard = fire(RocketMusket::addArcaneConduit, Items.f_151049_, AmethystProjectile.class);
        // One tick lets the shard cross the 4.5 blocks and apply its hit and the effect steal.
        host.level.tick();
        assertEquals(7.0F, target.m_21223_(), 1e-4);
        assertFalse(target.m_21023_(MobEffects.f_19596_));
        assertTrue(target.m_21023_(MobEffects.f_19613_));
        assertTrue(host.player.m_21023_(MobEffects.f_19596_));

        target.m_6034_(3.5, 0.6, 6.5);
        host.level.tick();
        // After the cow moves, the shard sits at the cow's position plus 0.45 of its 0.9 width and
        // 0.65 of its 1.4 height. This shows it keeps its embed offset rather than staying where
        // it hit.
        assertEquals(0, shard.m_20182_().m_82554_(new Vec3(3.5 + 0.9 * 0.45, 0.6 + 1.4 * 0.65, 6.5)), 1e-6);

        // Saved and loaded again (the host restores its UUID), the shard is still embedded and follows.
        CompoundTag saved = new CompoundTag();
        shard.m_7380_(saved);
        // The first shard is removed before the loaded copy is added, so the later checks see only
        // one.
        shard.m_146870_();
        AmethystProjectile loaded = SignalRegistry.AMETHYST_PROJECTILE.get().m_20615_(host.level);
        // The old UUID is set before m_7378_ reads the saved tag.
        loaded.m_20084_(shard.m_20148_());
        loaded.m_7378_(saved);
        host.level.m_7967_(loaded);
        target.m_6034_(-2.5, 0.6, 6.5);
        for (int i = 0; i < 10; i++) host.level.tick();
        // Ten ticks after the cow moves, the loaded shard's x is again the cow's x plus 0.9 *
        // 0.45, so the embed survived the save.
        assertEquals(-2.5 + 0.9 * 0.45, loaded.m_20185_(), 1e-6);
        assertFalse(loaded.m_213877_());

        // The next hurt sets it off for 4 more; the one after gets nothing extra.
        target.m_6469_(host.level.m_269111_().m_269075_(host.player), 2.0F);
        // The hurt of 2 plus the detonation's 4 take the cow from 7 to 1.
        assertEquals(1.0F, target.m_21223_(), 1e-4);
        assertTrue(loaded.m_213877_());
        // f_19802_ is zeroed before the second hurt. The 0.5 then lands in full and adds nothing,
        // leaving 0.5.
        target.f_19802_ = 0;
        target.m_6469_(host.level.m_269111_().m_269075_(host.player), 0.5F);
        assertEquals(0.5F, target.m_21223_(), 1e-4);
    }

    @Test
    void suppressionRefusesBeneficialEffectsForEightSecondsOnly() {
        Cow target = cow(4.5);
        AmethystResonance.stealPositiveEffects(target, host.player);
        while (host.level.m_46467_() < AmethystResonance.DURATION - 1) host.level.tick();
        assertFalse(target.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 100)));
        assertTrue(target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100)));
        // One more tick reaches DURATION: the same effect is accepted and the persistent-data key
        // is no longer present.
        host.level.tick();
        assertTrue(target.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 100)));
        assertFalse(target.getPersistentData().m_128441_("FlintlockAmethystPositiveEffectsSuppressedUntil"));
    }

    @Test
    void rangefinderShotsCarryTheirOriginToPelletsAndCloudsAndTheHudReadsTheDistance() {
        // Copper pellets from a rangefinder: a pellet shares the 0.1-per-block bonus with the other eight.
        Cow cow = cow(1.5);
        // Max health and health are raised to 100 so the cow survives the shot and the exact loss
        // can be read.
        cow.m_21051_(Attributes.f_22276_).m_22100_(100);
        cow.m_21153_(100);
        fire(m -> { RocketMusket.addRangefinder(m); RocketMusket.addCopperPellets(m); }, Items.f_151052_, BulletEntity.class);
        host.level.tick();
        double distance = host.player.m_146892_().m_82554_(cow.m_20191_().m_82399_());
        // The loss is the shot's 12 plus 0.1 per block of eye-to-box-centre distance, split across
        // nine pellets. At a distance of 2 blocks, for example, that is (12 + 0.2) / 9, about
        // 1.36.
        assertEquals(100 - (12 + 0.1 * distance) / 9, cow.m_21223_(), 1e-4);

        // A lingering potion from the mobile dispenser hits the cow; its cloud keeps the firing position.
        ThrownPotion potion = fire(m -> { RocketMusket.addRangefinder(m); RocketMusket.addMobileDispenser(m); },
                Items.f_42739_, ThrownPotion.class);
        host.level.tick();
        // The box spans the area around the origin. Exactly one cloud must be found, and its
        // stored origin must equal the eye position exactly, since no tolerance is given.
        List<AreaEffectCloud> clouds = host.level.m_45976_(AreaEffectCloud.class, new AABB(-3, -3, -3, 3, 5, 3));
        assertEquals(1, clouds.size());
        CompoundTag origin = clouds.get(0).getPersistentData().m_128469_("FlintlockRangefinderOrigin");
        assertEquals(0, host.player.m_146892_().m_82554_(new Vec3(origin.m_128459_("X"), origin.m_128459_("Y"), origin.m_128459_("Z"))));

        // The sneaking client reads 20 blocks to the mob in its sights: a bonus of 2, shown as 1 heart.
        Minecraft minecraft = Minecraft.m_91087_();
        ItemStack musket = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        RocketMusket.addRangefinder(musket);
        host.clientPlayer.m_21008_(InteractionHand.MAIN_HAND, musket);
        host.clientPlayer.m_20260_(true);
        LivingEntity zombie = EntityType.f_20501_.m_20615_(minecraft.f_91073_);
        // This position yields the 20.0 reading. The bonus of 0.1 * 20 = 2 health is shown as 1.00
        // hearts.
        zombie.m_6034_(0.5, 0, 20.8);
        minecraft.f_91073_.m_7967_(zombie);
        GuiGraphics hud = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(minecraft.window, hud, 1.0F));
        // Exactly one text is drawn for a sneaking player holding a rangefinder musket with this
        // mob in its sights.
        assertEquals(1, hud.texts.size());
        assertEquals("20.0 blocks | bonus +1.00 hearts", hud.texts.get(0)[0]);
        assertEquals(0xFFE08A, hud.texts.get(0)[3]);
    }
}
