/*
 * Game tests for the mod's signal shots: resonance and flare marks, the falling flare stand,
 * glowstone flare ammo, smithing upgrades and marking radius. Each test sets up entities or blocks
 * in the "signal_empty" structure, then spawns or fires a shot whose FlintlockSignalExpires tag
 * holds the current game time, so it deploys straight away. Callbacks scheduled through
 * helper.m_177127_ then assert marks, outline colour, damage bonus and block or armor-stand state,
 * and the last one calls helper.m_177412_. Every damage check deals 4.0 and compares the health
 * lost against 4.6 (a 15% bonus) or 5.2 (30%). Tests share no state; expireShot is the one shared
 * helper.
 */
package net.daldefen.flintlockrockets.gametest;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.daldefen.flintlockrockets.event.SignalAbilities;
import net.daldefen.flintlockrockets.item.FlareProjectile;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.registry.ModItems;
import net.daldefen.flintlockrockets.registry.SignalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

@GameTestHolder("flintlockrockets")
@PrefixGameTestTemplate(false)
public final class SignalGameTests {
    /**
     * Resonance shot: only the hostile zombie may get RESONANCE_MARK and glowing, and the mark
     * must be gone by the 210-tick check, within the 250-tick limit.
     */
    @GameTest(m_177046_ = "signal_empty", m_177042_ = 250)
    public static void resonanceMarksOnlyHostilesAndExpires(GameTestHelper helper) {
        Zombie zombie = helper.m_177176_(EntityType.f_20501_, new BlockPos(10, 2, 10));
        zombie.m_21557_(true);
        zombie.m_20242_(true);
        zombie.m_20331_(false);
        // Both the zombie and the later hostile zombies get this head item before any shot is
        // placed.
        zombie.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
        Cow cow = helper.m_177176_(EntityType.f_20557_, new BlockPos(11, 2, 10));
        cow.m_21557_(true);
        cow.m_20242_(true);

        // The shot sits at the zombie's own block, one block from the cow, so the cow is inside
        // the same area and only the hostile filter keeps it unmarked.
        expireShot(helper, new BlockPos(10, 2, 10), "resonance");
        helper.m_177127_(5L, () -> {
            helper.m_246336_(zombie.m_21023_(SignalRegistry.RESONANCE_MARK.get()), "Hostile did not receive resonance mark");
            // Built with the particle flag off; the same check is repeated for the glowstone mark.
            helper.m_246336_(!zombie.m_21124_(SignalRegistry.RESONANCE_MARK.get()).m_19572_(), "Resonance mark should not create potion particles");
            helper.m_246336_(zombie.m_21023_(MobEffects.f_19619_), "Hostile did not glow");
            helper.m_246336_(SignalAbilities.detectionOutlineColor(zombie) == 0xFF3030, "Resonance outline color was not red");
            helper.m_246336_(!cow.m_21023_(SignalRegistry.RESONANCE_MARK.get()) && !cow.m_21023_(MobEffects.f_19619_), "Passive mob was marked");
            float before = zombie.m_21223_();
            zombie.m_6469_(zombie.m_269291_().m_269425_(), 4.0F);
            // 4.0 × 1.15 = 4.6, so the health lost must be 4.6 within 0.01 for the mark to count
            // as a 15% increase.
            helper.m_246336_(Math.abs(before - zombie.m_21223_() - 4.6F) < 0.01F, "Mark did not increase actual damage by 15%");
        });
        helper.m_177127_(210L, () -> {
            helper.m_246336_(!zombie.m_21023_(SignalRegistry.RESONANCE_MARK.get()), "Resonance mark did not expire");
            helper.m_177412_();
        });
    }

    /**
     * Airborne flare: the shot is placed six blocks above a stone floor, so it becomes a falling
     * flare armor stand instead of landing at once.
     */
    @GameTest(m_177046_ = "signal_empty", m_177042_ = 380)
    public static void airborneFlareLightsGroundAndCleansUp(GameTestHelper helper) {
        helper.m_177245_(new BlockPos(10, 1, 10), Blocks.f_50069_);
        Cow cow = helper.m_177176_(EntityType.f_20557_, new BlockPos(11, 2, 10));
        cow.m_21557_(true);
        cow.m_20242_(true);
        Zombie hostile = helper.m_177176_(EntityType.f_20501_, new BlockPos(12, 2, 10));
        hostile.m_21557_(true);
        hostile.m_20242_(true);
        hostile.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));

        expireShot(helper, new BlockPos(10, 8, 10), "flare");
        helper.m_177127_(65L, () -> {
            // Flare stands are found by their "flare" FlintlockSignal tag inside a box around the
            // drop column; exactly one must exist.
            List<ArmorStand> flares = helper.m_177100_().m_6443_(ArmorStand.class,
                    new AABB(helper.m_177449_(new BlockPos(9, 2, 9)), helper.m_177449_(new BlockPos(12, 10, 12))),
                    entity -> "flare".equals(entity.getPersistentData().m_128461_("FlintlockSignal")));
            helper.m_246336_(flares.size() == 1, "Expected one active airborne flare");
            // Drop is measured from 0.15 above the spawn height. At 0.3 blocks per second and 20
            // ticks per second, 65 ticks give 0.3 × 3.25 = 0.975, inside the 0.85–1.10 window.
            double fallen = helper.m_177449_(new BlockPos(10, 8, 10)).m_123342_() + 0.15 - flares.get(0).m_20186_();
            helper.m_246336_(fallen > 0.85 && fallen < 1.10, "Flare did not descend slowly at 0.3 blocks/second");
        });
        helper.m_177127_(5L, () -> {
            // FLARE_LIGHT is expected on the ground block below the flare, one above the stone at
            // y 1.
            helper.m_177208_(SignalRegistry.FLARE_LIGHT.get(), new BlockPos(10, 2, 10));
            helper.m_246336_(cow.m_21023_(MobEffects.f_19619_), "Airborne flare did not mark mobs below");
            helper.m_246336_(!cow.m_21023_(SignalRegistry.RESONANCE_MARK.get()), "Flare incorrectly applied resonance vulnerability");
            helper.m_246336_(hostile.m_21023_(SignalRegistry.FLARE_MARK.get()) && SignalAbilities.detectionOutlineColor(hostile) == 0xFF3030,
                    "Flare did not give hostiles a red outline mark");
            helper.m_246336_(!hostile.m_21023_(SignalRegistry.RESONANCE_MARK.get()), "Flare gave hostile resonance vulnerability");
            // A value of -1 from detectionOutlineColor marks an entity with no outline colour; the
            // red value is 0xFF3030.
            helper.m_246336_(SignalAbilities.detectionOutlineColor(cow) == -1, "Flare marked a passive mob red");
            float before = hostile.m_21223_();
            hostile.m_6469_(hostile.m_269291_().m_269425_(), 4.0F);
            helper.m_246336_(Math.abs(before - hostile.m_21223_() - 4.6F) < 0.01F, "Flare mark did not increase damage by 15%");

            // Combining both ordinary tiers must still produce one 15% increase.
            hostile.m_7292_(new MobEffectInstance(SignalRegistry.RESONANCE_MARK.get(), 100, 0, false, false, false));
            // The field is reset before every repeat hit in this file; first hits in each test run
            // without it.
            hostile.f_19802_ = 0;
            before = hostile.m_21223_();
            hostile.m_6469_(hostile.m_269291_().m_269425_(), 4.0F);
            // Both ordinary marks now sit on the hostile, yet the loss must still be 4.6, not 4.0
            // × 1.15 × 1.15 ≈ 5.29.
            helper.m_246336_(Math.abs(before - hostile.m_21223_() - 4.6F) < 0.01F,
                    "Flare and resonance damage bonuses stacked");
        });
        helper.m_177127_(365L, () -> {
            // At this check the light position is expected to hold Blocks.f_50016_, not
            // FLARE_LIGHT, and the glow and red outline must both be gone.
            helper.m_177208_(Blocks.f_50016_, new BlockPos(10, 2, 10));
            helper.m_246336_(!cow.m_21023_(MobEffects.f_19619_), "Flare marking did not expire");
            helper.m_246336_(SignalAbilities.detectionOutlineColor(hostile) == -1, "Flare red outline mark did not expire");
            helper.m_177412_();
        });
    }

    /**
     * Settling: dropped from y 3 over stone at y 1, the flare stand must come to rest instead of
     * vanishing or sinking into the block.
     */
    @GameTest(m_177046_ = "signal_empty", m_177042_ = 260)
    public static void fallingFlareStopsAtSolidGround(GameTestHelper helper) {
        helper.m_177245_(new BlockPos(10, 1, 10), Blocks.f_50069_);
        expireShot(helper, new BlockPos(10, 3, 10), "flare");
        helper.m_177127_(230L, () -> {
            List<ArmorStand> flares = helper.m_177100_().m_6443_(ArmorStand.class,
                    new AABB(helper.m_177449_(new BlockPos(9, 1, 9)), helper.m_177449_(new BlockPos(12, 5, 12))),
                    entity -> "flare".equals(entity.getPersistentData().m_128461_("FlintlockSignal")));
            helper.m_246336_(flares.size() == 1, "Flare disappeared while descending");
            // The rest height is 0.15 above the top of the stone, which is the block base at
            // relative y 2; the tolerance is 0.001.
            double expectedY = helper.m_177449_(new BlockPos(10, 2, 10)).m_123342_() + 0.15;
            helper.m_246336_(Math.abs(flares.get(0).m_20186_() - expectedY) < 0.001, "Flare did not settle above solid ground");
            helper.m_177412_();
        });
    }

    /**
     * Glowstone flare, fired through the real musket path: a musket with flare launcher, receiver
     * and resonance chamber is loaded with two glowstone and two redstone flares.
     */
    @GameTest(m_177046_ = "signal_empty", m_177042_ = 480)
    public static void glowstoneFlareUsesThirtyPercentWithoutStacking(GameTestHelper helper) {
        helper.m_177245_(new BlockPos(10, 1, 10), Blocks.f_50069_);
        Zombie hostile = helper.m_177176_(EntityType.f_20501_, new BlockPos(12, 2, 10));
        hostile.m_21557_(true);
        hostile.m_20242_(true);
        hostile.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));

        ItemStack musket = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        RocketMusket.addFlareLauncher(musket);
        RocketMusket.addSuperpositionalReceiver(musket);
        RocketMusket.addResonanceChamber(musket);
        // Items.f_42525_ and Items.f_42451_ are the two ammo stacks the failure messages call
        // glowstone and redstone flares.
        helper.m_246336_(RocketMusket.tryInsertRockets(musket, new ItemStack(Items.f_42525_, 2)), "Could not load glowstone flares");
        helper.m_246336_(RocketMusket.tryInsertRockets(musket, new ItemStack(Items.f_42451_, 2)), "Could not load redstone flares");

        // A random profile UUID gives each run its own fake player; the flag cleared on m_150110_
        // is set to false before the musket goes into the main hand.
        FakePlayer player = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(UUID.randomUUID(), "FlareAmmoTest"));
        BlockPos origin = helper.m_177449_(new BlockPos(10, 8, 10));
        player.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 0.5);
        player.m_150110_().f_35937_ = false;
        player.m_21008_(InteractionHand.MAIN_HAND, musket);

        int ammoBefore = RocketMusket.getStoredRocketCount(musket);
        // Index 0 must fire and use exactly one stored round; index 1 must then report BLOCKED
        // because both flare kinds share one cooldown.
        helper.m_246336_(RocketMusket.fireRocket(player, 0) == RocketMusket.FireResult.FIRED, "Glowstone flare failed to fire");
        helper.m_246336_(RocketMusket.getStoredRocketCount(musket) == ammoBefore - 1, "Firing did not consume one glowstone");
        helper.m_246336_(RocketMusket.fireRocket(player, 1) == RocketMusket.FireResult.BLOCKED, "Red and gold flares did not share a cooldown");

        // The fired projectile is found within 4 blocks of the origin and must carry the
        // FlintlockGlowstoneFlare tag, showing glowstone ammo gave a golden flare rather than a
        // resonance shot.
        List<FlareProjectile> shots = helper.m_177100_().m_45976_(FlareProjectile.class, new AABB(origin).m_82400_(4.0));
        helper.m_246336_(shots.size() == 1 && shots.get(0).getPersistentData().m_128471_("FlintlockGlowstoneFlare"),
                "Glowstone did not choose a golden flare over resonance");
        FlareProjectile shot = shots.get(0);
        // The projectile is moved back to the origin with zero velocity, so it deploys above the
        // hostile and not where its flight would take it.
        shot.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 0.5);
        shot.m_20256_(Vec3.f_82478_);
        shot.m_20242_(true);

        // Setting the expiry to the current game time makes the fired shot deploy at once, as
        // expireShot does for spawned shots.
        shot.getPersistentData().m_128356_("FlintlockSignalExpires", helper.m_177100_().m_46467_());
        helper.m_177127_(5L, () -> {
            helper.m_246336_(hostile.m_21023_(SignalRegistry.GLOWSTONE_FLARE_MARK.get()), "Gold flare did not apply its stronger mark");
            helper.m_246336_(!hostile.m_21124_(SignalRegistry.GLOWSTONE_FLARE_MARK.get()).m_19572_(), "Gold mark created potion particles");
            helper.m_246336_(SignalAbilities.detectionOutlineColor(hostile) == 0xFF3030, "Gold flare lost red hostile outlines");
            List<ArmorStand> flares = helper.m_177100_().m_6443_(ArmorStand.class, new AABB(origin).m_82400_(2.0),
                    entity -> entity.getPersistentData().m_128471_("FlintlockGlowstoneFlare"));
            helper.m_246336_(flares.size() == 1, "Gold flare color/type was lost when deployed");
            // 20 seconds is 400 ticks; after a few ticks of the check delay, between 391 and 400
            // ticks must remain.
            long remaining = flares.get(0).getPersistentData().m_128454_("FlintlockSignalExpires") - helper.m_177100_().m_46467_();
            helper.m_246336_(remaining > 390L && remaining <= 400L, "Glowstone flare does not last 20 seconds");

            float before = hostile.m_21223_();
            hostile.m_6469_(hostile.m_269291_().m_269425_(), 4.0F);
            // 4.0 × 1.30 = 5.2, so the golden mark must add 30%.
            helper.m_246336_(Math.abs(before - hostile.m_21223_() - 5.2F) < 0.01F,
                    "Gold flare did not increase damage by 30%");

            // Weaker marks are added on top for 60 ticks; the loss must stay 5.2, so they neither
            // stack with nor replace the stronger mark.
            hostile.m_7292_(new MobEffectInstance(SignalRegistry.FLARE_MARK.get(), 60, 0, false, false, false));
            hostile.m_7292_(new MobEffectInstance(SignalRegistry.RESONANCE_MARK.get(), 60, 0, false, false, false));
            hostile.f_19802_ = 0;
            before = hostile.m_21223_();
            hostile.m_6469_(hostile.m_269291_().m_269425_(), 4.0F);
            helper.m_246336_(Math.abs(before - hostile.m_21223_() - 5.2F) < 0.01F,
                    "Weaker marks stacked with or downgraded the gold mark");

            // With the golden mark removed, the still-active 60-tick weaker marks must give back
            // the single 15% bonus of 4.6.
            hostile.m_21195_(SignalRegistry.GLOWSTONE_FLARE_MARK.get());
            hostile.f_19802_ = 0;
            before = hostile.m_21223_();
            hostile.m_6469_(hostile.m_269291_().m_269425_(), 4.0F);
            helper.m_246336_(Math.abs(before - hostile.m_21223_() - 4.6F) < 0.01F,
                    "Removing the strong mark did not restore the weaker 15% bonus");
        });
        // At 365 ticks the 400-tick mark must still be present, and by the 465-tick check it must
        // be gone, along with glowing.
        helper.m_177127_(365L, () -> helper.m_246336_(hostile.m_21023_(SignalRegistry.GLOWSTONE_FLARE_MARK.get()), "Gold flare expired at old 15-second duration"));
        helper.m_177127_(465L, () -> {
            helper.m_246336_(!hostile.m_21023_(SignalRegistry.GLOWSTONE_FLARE_MARK.get()) && !hostile.m_21023_(MobEffects.f_19619_), "Gold flare mark did not expire");
            helper.m_177412_();
        });
    }

    /**
     * Smithing: upgrades must keep the musket's existing data, and a second ability needs the
     * superpositional receiver first.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void smithingPreservesDataAndRequiresReceiver(GameTestHelper helper) {
        ItemStack musket = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        // The value 12 given to m_41721_ and the two NBT entries are read back from the result to
        // show nothing was lost.
        musket.m_41721_(12);
        musket.m_41784_().m_128379_("loaded", true);
        musket.m_41784_().m_128359_("TestCustomData", "preserved");

        // Recipes are looked up by id, and orElseThrow fails the test when a recipe is missing.
        SmithingRecipe flare = (SmithingRecipe) helper.m_177100_().m_7465_()
                .m_44043_(ResourceLocation.fromNamespaceAndPath("flintlockrockets", "flare_launcher_musket_smithing")).orElseThrow();
        SmithingRecipe resonance = (SmithingRecipe) helper.m_177100_().m_7465_()
                .m_44043_(ResourceLocation.fromNamespaceAndPath("flintlockrockets", "resonance_chamber_musket_smithing")).orElseThrow();

        // The container slots hold template, base musket and upgrade item, in that order; later
        // steps swap slots 1 and 2.
        SimpleContainer input = new SimpleContainer(
                new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.fromNamespaceAndPath("musketmod", "musket_upgrade_smithing_template"))),
                musket, new ItemStack(ModItems.FLARE_LAUNCHER_UPGRADE.get()));
        helper.m_246336_(flare.m_5818_(input, helper.m_177100_()), "Flare recipe did not accept base musket");
        ItemStack upgraded = flare.m_5874_(input, helper.m_177100_().m_9598_());
        helper.m_246336_(RocketMusket.isFlareLauncher(upgraded)
                && upgraded.m_41773_() == 12
                && upgraded.m_41783_().m_128471_("loaded")
                && "preserved".equals(upgraded.m_41783_().m_128461_("TestCustomData")), "Smithing lost musket data");
        helper.m_246336_(RocketMusket.canLoadAmmo(upgraded, new ItemStack(Items.f_42451_)), "Flare ammo rejected");
        // A flare-only musket must take glowstone as well as redstone ammo.
        helper.m_246336_(RocketMusket.canLoadAmmo(upgraded, new ItemStack(Items.f_42525_)), "Flare-only musket rejected glowstone ammo");

        input.m_6836_(1, upgraded);
        input.m_6836_(2, new ItemStack(ModItems.RESONANCE_CHAMBER_UPGRADE.get()));
        helper.m_246336_(!resonance.m_5818_(input, helper.m_177100_()), "Second ability accepted without receiver");
        // The receiver is added to the stack already in slot 1, and the next match check expects
        // to see it.
        RocketMusket.addSuperpositionalReceiver(upgraded);
        helper.m_246336_(resonance.m_5818_(input, helper.m_177100_()), "Receiver did not allow second ability");
        ItemStack both = resonance.m_5874_(input, helper.m_177100_().m_9598_());
        helper.m_246336_(RocketMusket.isFlareLauncher(both) && RocketMusket.isResonanceChamber(both), "Both ability flags not retained");
        // A musket with both abilities must report two storage slots and still take glowstone
        // ammo.
        helper.m_246336_(RocketMusket.getStorageSlots(both) == 2 && RocketMusket.canLoadAmmo(both, new ItemStack(Items.f_42525_)), "Combined ability storage/ammo incorrect");

        input.m_6836_(1, both);
        // Applying resonance again to a musket that has it must not match.
        helper.m_246336_(!resonance.m_5818_(input, helper.m_177100_()), "Duplicate resonance upgrade accepted");
        helper.m_177412_();
    }

    /**
     * Radius: with the shot at x 2, the edge cow's centre is 18 blocks away and the outside cow's
     * 21, which puts the edge cow beyond the redstone flare's reach but within the 20-block
     * glowstone radius, and the outside cow beyond both.
     */
    @GameTest(m_177046_ = "signal_empty", m_177042_ = 60)
    public static void glowstoneCoversLargerMarkingAndLightingArea(GameTestHelper helper) {
        Cow edge = helper.m_177176_(EntityType.f_20557_, new BlockPos(20, 2, 2));
        edge.m_21557_(true);
        edge.m_20242_(true);
        Cow outside = helper.m_177176_(EntityType.f_20557_, new BlockPos(23, 2, 2));
        outside.m_21557_(true);
        outside.m_20242_(true);
        helper.m_177245_(new BlockPos(18, 1, 2), Blocks.f_50069_);

        expireShot(helper, new BlockPos(2, 8, 2), "flare");
        helper.m_177127_(5L, () -> {
            helper.m_246336_(!edge.m_21023_(MobEffects.f_19619_), "Redstone marking radius increased unexpectedly");
            // The position above the stone at 18 blocks is expected to hold Blocks.f_50016_ after
            // the redstone flare and FLARE_LIGHT after the glowstone one.
            helper.m_177208_(Blocks.f_50016_, new BlockPos(18, 2, 2));
            Snowball gold = expireShot(helper, new BlockPos(2, 8, 2), "flare");
            // The returned shot is tagged as glowstone after spawning; this works only if the tag
            // is set before the shot deploys.
            gold.getPersistentData().m_128379_("FlintlockGlowstoneFlare", true);
        });
        helper.m_177127_(40L, () -> {
            helper.m_246336_(edge.m_21023_(MobEffects.f_19619_), "Glowstone did not reach target 18 blocks away");
            helper.m_246336_(!outside.m_21023_(MobEffects.f_19619_), "Glowstone exceeded 20-block radius");
            helper.m_177208_(SignalRegistry.FLARE_LIGHT.get(), new BlockPos(18, 2, 2));
            helper.m_177412_();
        });
    }

    // Spawns a signal shot at the given relative position that expires on the next tick.
    private static Snowball expireShot(GameTestHelper helper, BlockPos relative, String type) {
        // "flare" selects a FlareProjectile; any other type, such as "resonance", selects a plain
        // Snowball with the same tags.
        Snowball shot = "flare".equals(type)
                ? new FlareProjectile(SignalRegistry.FLARE_PROJECTILE.get(), helper.m_177100_())
                : new Snowball(EntityType.f_20477_, helper.m_177100_());
        BlockPos pos = helper.m_177449_(relative);
        shot.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        shot.m_20242_(true);
        shot.getPersistentData().m_128359_("FlintlockSignal", type);
        // Storing the current game time as the expiry is what makes the shot expire on the next
        // tick.
        shot.getPersistentData().m_128356_("FlintlockSignalExpires", helper.m_177100_().m_46467_());
        helper.m_177100_().m_7967_(shot);
        return shot;
    }
}
