/*
 * Runs in-world game tests for the musket upgrades. Survival-anvil tests check that enchanted
 * books combine with upgraded muskets. Damage tests check the Rangefinder distance bonus, the
 * conduit flame hit and the flat bonuses of the socket bayonet. A smithing test checks that the
 * rangefinder recipe keeps item data and survives a network round trip. Each test builds its own
 * fake players, items and menus from scratch, so tests share no state and can run in any order.
 * Every test ends by calling helper.m_177412_() once all of its assertions have passed.
 */
package net.daldefen.flintlockrockets.gametest;

import com.mojang.authlib.GameProfile;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.Items;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.UUID;

import net.daldefen.flintlockrockets.event.RangefinderUpgrade;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.recipe.RocketMusketSmithingRecipe;
import net.daldefen.flintlockrockets.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Tests register under the flintlockrockets namespace. PrefixGameTestTemplate(false) keeps the
 * structure name "signal_empty" from being prefixed with the class name.
 */
@GameTestHolder("flintlockrockets")
@PrefixGameTestTemplate(false)
public final class RangefinderGameTests {
    /**
     * Spawns a fresh cow at relative position (10, 2, 10) to serve as a damage target. Both the
     * attribute value and the current value are set to 100, so several measured hits in one test
     * stay well inside the cow's health.
     */
    private static Cow target(GameTestHelper helper) {
        Cow cow = helper.m_177176_(EntityType.f_20557_, new BlockPos(10, 2, 10));
        cow.m_21557_(true);
        cow.m_20242_(true);
        cow.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
        cow.m_21153_(100.0F);
        return cow;
    }

    /**
     * Hits the cow with raw damage from the given source and checks that the cow's value dropped
     * by the expected amount. Any bonus, pellet split or armor reduction applied inside m_6469_
     * shows up only in the measured difference.
     */
    private static void assertDamage(GameTestHelper helper, Cow cow,
            DamageSource source,
            float raw, float expected) {
        // Zeroed before every hit, so hits made back to back on the same cow are measured one at a
        // time.
        cow.f_19802_ = 0;
        float before = cow.m_21223_();
        cow.m_6469_(source, raw);
        // Allows a tolerance of 0.01 for float rounding. The failure message recomputes the actual
        // loss so it can be compared with the expected one.
        helper.m_246336_(Math.abs(before - cow.m_21223_() - expected) < 0.01F,
                "Expected " + expected + " damage, got " + (before - cow.m_21223_()));
    }

    /**
     * Runs 24 cases: two musket ids, with and without a conduit, f_44980_ at levels 1 to 2 and
     * f_44982_ at levels 1 to 3. Each musket starts with five level-1 enchantments, then takes one
     * book for each of the two additions through the anvil.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void knockbackAndLootingCombineWithExistingEnchants(GameTestHelper helper) {
        var player = FakePlayerFactory
                .get(helper.m_177100_(), new GameProfile(UUID.randomUUID(), "LootingTest"));
        // Turns the f_35937_ flag off on the fake player, so the anvil computes the costs that the
        // survival-cost assertions check.
        player.m_150110_().f_35937_ = false;

        for (String itemId : new String[] {"musket", "musket_with_bayonet"})
            for (boolean hasConduit : new boolean[] {false, true})
                for (int knockbackLevel = 1; knockbackLevel <= 2; knockbackLevel++)
                    for (int lootingLevel = 1; lootingLevel <= 3; lootingLevel++) {
                        ItemStack musket = new ItemStack(ForgeRegistries.ITEMS.getValue(
                                new ResourceLocation("musketmod", itemId)));
                        // The conduit is added before the enchantments here. The next test adds it
                        // after them, so both orders are covered.
                        if (hasConduit)
                            RocketMusket.addArcaneConduit(musket);
                        musket.m_41663_(Enchantments.f_44962_, 1);
                        musket.m_41663_(Enchantments.f_44988_, 1);
                        musket.m_41663_(Enchantments.f_44960_, 1);
                        musket.m_41663_(Enchantments.f_44990_, 1);
                        musket.m_41663_(Enchantments.f_44986_, 1);

                        for (var addition : new Enchantment[] {
                                Enchantments.f_44980_, Enchantments.f_44982_ }) {
                            // f_44980_ takes the loop's knockbackLevel and f_44982_ takes
                            // lootingLevel.
                            int level = addition == Enchantments.f_44980_
                                    ? knockbackLevel
                                    : lootingLevel;
                            ItemStack book = EnchantedBookItem
                                    .m_41161_(new EnchantmentInstance(addition, level));
                            // Builds a new menu for each book. Slot 0 holds the item, slot 1 the
                            // book, and m_6640_ computes the output in slot 2.
                            AnvilMenu menu =
                                    new AnvilMenu(-1, player.m_150109_());
                            menu.m_38853_(0).m_5852_(musket);
                            menu.m_38853_(1).m_5852_(book);
                            menu.m_6640_();

                            // The copied output becomes the input for the next book, so the second
                            // book lands on top of the first book's result. An empty output here
                            // means the anvil refused the book.
                            musket = menu.m_38853_(2).m_7993_().m_41777_();
                            helper.m_246336_(!musket.m_41619_(),
                                    "Book rejected: " + addition + " on " + itemId);
                            // The cost must be between 1 and 39 inclusive. A cost of 0 or of 40 or
                            // more fails.
                            helper.m_246336_(
                                    menu.m_39028_() > 0 && menu.m_39028_() < 40,
                                    "Invalid survival cost");
                        }

                        Map<Enchantment, Integer> enchants =
                                EnchantmentHelper.m_44831_(musket);
                        // Five starting enchantments plus the two additions give exactly 7. Both
                        // additions must keep the exact levels from their books.
                        helper.m_246336_(enchants.size() == 7
                                && enchants.get(Enchantments.f_44980_) == knockbackLevel
                                && enchants.get(Enchantments.f_44982_) == lootingLevel,
                                "Enchantment combination lost data");
                    }

        helper.m_177412_();
    }

    /**
     * Runs 12 cases: two ids, conduit on or off, and f_44960_ at levels 1 to 3. The musket starts
     * with f_44962_ at 1 and f_44988_ at 5, then takes an f_44960_ book followed by an f_44990_
     * book at level 1.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void quickChargeAndFlameCombineWithMendingAndPower(GameTestHelper helper) {
        var player = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(UUID.randomUUID(), "EnchantTest"));
        player.m_150110_().f_35937_ = false;

        for (String itemId : new String[] {"musket", "musket_with_bayonet"})
            for (boolean hasConduit : new boolean[] {false, true})
                for (int quickChargeLevel = 1; quickChargeLevel <= 3; quickChargeLevel++) {
                    ItemStack musket = new ItemStack(ForgeRegistries.ITEMS.getValue(
                            new ResourceLocation("musketmod", itemId)));
                    musket.m_41663_(Enchantments.f_44962_, 1);
                    musket.m_41663_(Enchantments.f_44988_, 5);
                    // The conduit is added after the starting enchantments, the reverse of the
                    // first test.
                    if (hasConduit)
                        RocketMusket.addArcaneConduit(musket);

                    for (var addition : new Enchantment[] {
                            Enchantments.f_44960_, Enchantments.f_44990_ }) {
                        // Only f_44960_ varies with the loop. f_44990_ is always applied at level
                        // 1.
                        int level = addition == Enchantments.f_44960_ ? quickChargeLevel : 1;
                        ItemStack book = EnchantedBookItem
                                .m_41161_(new EnchantmentInstance(addition, level));
                        AnvilMenu menu = new AnvilMenu(-1, player.m_150109_());
                        menu.m_38853_(0).m_5852_(musket);
                        menu.m_38853_(1).m_5852_(book);
                        menu.m_6640_();
                        musket = menu.m_38853_(2).m_7993_().m_41777_();

                        helper.m_246336_(!musket.m_41619_(),
                                "Book rejected: " + addition + " on "
                                        + itemId + " Conduit=" + hasConduit);
                        Map<Enchantment, Integer> enchants =
                                EnchantmentHelper.m_44831_(musket);
                        helper.m_246336_(
                                enchants.getOrDefault(addition, 0) == level,
                                "Enchantment level incorrect");
                        // Both starting enchantments must survive every step at their original
                        // levels, 1 and 5.
                        helper.m_246336_(
                                enchants.getOrDefault(Enchantments.f_44962_, 0) == 1
                                && enchants.getOrDefault(Enchantments.f_44988_, 0) == 5,
                                "Existing enchantments lost");
                        helper.m_246336_(
                                menu.m_39028_() > 0 && menu.m_39028_() < 40,
                                "Invalid survival cost");
                    }

                    // Checked after both books. If the f_44990_ book had dropped f_44960_, this
                    // check catches it even though each per-step check passed.
                    helper.m_246336_(EnchantmentHelper.m_44831_(musket)
                            .getOrDefault(Enchantments.f_44960_, 0) == quickChargeLevel,
                            "Flame removed Quick Charge");
                }

        helper.m_177412_();
    }

    /**
     * Runs 20 cases: two ids, conduit on or off, and an f_44988_ book at levels 1 to 5. Each case
     * makes one anvil combination with a musket that carries only f_44962_ at level 1.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void mendingMusketAcceptsPowerInSurvivalAnvil(GameTestHelper helper) {
        var player = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(UUID.randomUUID(), "PowerTest"));
        player.m_150110_().f_35937_ = false;

        for (String itemId : new String[] {"musket", "musket_with_bayonet"})
            for (boolean hasConduit : new boolean[] {false, true})
                for (int powerLevel = 1; powerLevel <= 5; powerLevel++) {
                    ItemStack musket = new ItemStack(ForgeRegistries.ITEMS.getValue(
                            new ResourceLocation("musketmod", itemId)));
                    musket.m_41663_(Enchantments.f_44962_, 1);
                    if (hasConduit)
                        RocketMusket.addArcaneConduit(musket);

                    ItemStack book = EnchantedBookItem
                            .m_41161_(new EnchantmentInstance(Enchantments.f_44988_, powerLevel));
                    AnvilMenu menu = new AnvilMenu(-1, player.m_150109_());
                    menu.m_38853_(0).m_5852_(musket);
                    menu.m_38853_(1).m_5852_(book);
                    menu.m_6640_();

                    // Reads the slot directly rather than a copy, because this result is not fed
                    // into a further step.
                    ItemStack result = menu.m_38853_(2).m_7993_();
                    helper.m_246336_(!result.m_41619_(),
                            "Power book rejected on Mending " + itemId
                                    + " (Conduit=" + hasConduit + ")");
                    Map<Enchantment, Integer> enchants =
                            EnchantmentHelper.m_44831_(result);
                    helper.m_246336_(enchants
                            .getOrDefault(Enchantments.f_44962_, 0) == 1, "Mending lost");
                    helper.m_246336_(enchants
                            .getOrDefault(Enchantments.f_44988_, 0) == powerLevel,
                            "Power level incorrect");
                    helper.m_246336_(menu.m_39028_() > 0 && menu.m_39028_() < 40,
                            "Invalid survival anvil cost");
                }

        helper.m_177412_();
    }

    /**
     * The bullet carries the incendiary flag and a flame damage value of 2. Its recorded origin is
     * 10 blocks from the cow's center, which gives a distance bonus of 1.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void conduitFlameAddsOneCombinedHit(GameTestHelper helper) {
        Cow cow = target(helper);
        BulletEntity bullet = new BulletEntity(helper.m_177100_());
        bullet.getPersistentData().m_128379_("FlintlockRocketsIncendiaryProjectile", true);
        bullet.getPersistentData().m_128350_("FlintlockRocketsIncendiaryFlameDamage", 2.0F);
        RangefinderUpgrade.recordOrigin(bullet, cow.m_20191_().m_82399_().m_82520_(-10.0D, 0.0D, 0.0D));
        var source = helper.m_177100_().m_269111_().m_269390_(bullet, null);

        // 6 raw + 1 distance bonus + 2 flame = 9, delivered as one combined hit.
        assertDamage(helper, cow, source, 6.0F, 9.0F);
        // Once the cow has the f_19607_ effect, the flame share is no longer added: 6 + 1 = 7.
        cow.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200));
        assertDamage(helper, cow, source, 6.0F, 7.0F);
        helper.m_177412_();
    }

    /**
     * The musket has a conduit, and m_41742_ is set to 63 on it. The book must still be accepted.
     * The preview must cost exactly 3 and show 0 for the result's m_41610_ value.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void conduitAnvilIgnoresStalePriorWork(GameTestHelper helper) {
        var player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "ConduitTest"));
        ItemStack musket = new ItemStack(Items.MUSKET);
        RocketMusket.addArcaneConduit(musket);
        musket.m_41742_(63);
        ItemStack book = EnchantedBookItem
                .m_41161_(new EnchantmentInstance(Enchantments.f_44986_, 3));
        AnvilMenu menu = new AnvilMenu(-1, player.m_150109_());
        menu.m_38853_(0).m_5852_(musket);
        menu.m_38853_(1).m_5852_(book);
        menu.m_6640_();

        ItemStack result = menu.m_38853_(2).m_7993_();
        helper.m_246336_(!result.m_41619_(), "Stale prior work blocked Conduit enchanting");
        helper.m_246336_(menu.m_39028_() == 3 && result.m_41610_() == 0,
                "Prior-work penalty leaked into preview");
        // The input stack must still read 63, so computing the preview did not change the item in
        // slot 0.
        helper.m_246336_(musket.m_41610_() == 63, "Preview mutated input");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void distanceBonusIsFlatUncappedAndRespectsArmor(GameTestHelper helper) {
        // The expected values show the bonus as distance divided by 10, with no cap: 0 gives 0, 11
        // gives 1.1 and 256 gives 25.6.
        helper.m_246336_(RangefinderUpgrade.damageBonus(0.0D) == 0.0D
                && RangefinderUpgrade.damageBonus(10.0D) == 1.0D,
                "Zero-origin scaling incorrect");
        helper.m_246336_(Math.abs(RangefinderUpgrade.damageBonus(11.0D) - 1.1D)
                < 0.0001D, "Per-block increment incorrect");
        helper.m_246336_(RangefinderUpgrade.damageBonus(20.0D) == 2.0D
                && RangefinderUpgrade.damageBonus(30.0D) == 3.0D
                && RangefinderUpgrade.damageBonus(40.0D) == 4.0D
                && RangefinderUpgrade.damageBonus(50.0D) == 5.0D
                && RangefinderUpgrade.damageBonus(256.0D) == 25.6D,
                "Half-heart-per-ten-block scaling/cap incorrect");

        Cow cow = target(helper);
        BulletEntity bullet = new BulletEntity(helper.m_177100_());
        // An origin 90 blocks away gives a bonus of 9: raw 4 becomes 13 and raw 8 becomes 17. The
        // bonus is a flat addition, not a multiplier.
        RangefinderUpgrade.recordOrigin(bullet, cow.m_20191_().m_82399_().m_82520_(-90.0D, 0.0D, 0.0D));
        var source = helper.m_177100_().m_269111_().m_269390_(bullet, null);
        assertDamage(helper, cow, source, 4.0F, 13.0F);
        assertDamage(helper, cow, source, 8.0F, 17.0F);

        // Moving the bullet onto the cow's position still gives 13, so the bonus comes from the
        // recorded origin, not from where the bullet is when it hits.
        bullet.m_146884_(cow.m_20182_());
        assertDamage(helper, cow, source, 4.0F, 13.0F);
        bullet.setPelletCount(4);
        // With four pellets the bonus is split across them: 4 + 9/4 = 6.25. The count is then set
        // back to 1 for the armor check.
        assertDamage(helper, cow, source, 4.0F, 6.25F);
        bullet.setPelletCount(1);

        cow.m_21051_(Attributes.f_22284_).m_22100_(20.0D);
        // With 20 armor, the expected value is CombatRules applied to the already-bonused 13, so
        // armor reduces the base damage and the bonus together.
        float expected = CombatRules.m_19272_(13.0F, 20.0F, 0.0F);
        assertDamage(helper, cow, source, 4.0F, expected);
        helper.m_177412_();
    }

    /**
     * Marking an ability projectile with the rangefinder musket and an origin 30 blocks away adds
     * 3. Both the snowball and the firework turn raw 3 into 6.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void abilityProjectilesAndDirectDamageUseRangefinder(GameTestHelper helper) {
        Cow cow = target(helper);
        ItemStack musket = new ItemStack(Items.MUSKET);
        RocketMusket.addRangefinder(musket);
        Vec3 origin = cow.m_20191_().m_82399_().m_82520_(-30.0D, 0.0D, 0.0D);

        Snowball grenade = new Snowball(helper.m_177100_(), cow);
        RangefinderUpgrade.markAbility(grenade, musket, origin);
        assertDamage(helper, cow, helper.m_177100_().m_269111_()
                .m_269036_(grenade, null), 3.0F, 6.0F);

        FireworkRocketEntity rocket = new FireworkRocketEntity(helper.m_177100_(),
                cow.m_20185_(), cow.m_20186_(), cow.m_20189_(), new ItemStack(net.minecraft.world.item.Items.f_42688_));
        RangefinderUpgrade.markAbility(rocket, musket, origin);
        assertDamage(helper, cow, helper.m_177100_().m_269111_()
                .m_268994_(rocket, null), 3.0F, 6.0F);

        // directAbilityDamage applies the same bonus without a projectile. At 30 blocks, 3 becomes
        // 6. At 6 blocks, the 0.6 bonus makes 3.6.
        helper.m_246336_(RangefinderUpgrade.directAbilityDamage(musket, origin, cow, 3.0F) == 6.0F,
                "Direct ability damage missed the bonus");
        helper.m_246336_(RangefinderUpgrade.directAbilityDamage(musket,
                cow.m_20191_().m_82399_().m_82520_(-6.0D, 0.0D, 0.0D), cow, 3.0F) == 3.6F,
                "Short-range ability missed proportional bonus");
        // A base of 0 stays 0, so the bonus is never added to a hit that deals no damage.
        helper.m_246336_(RangefinderUpgrade.directAbilityDamage(musket, origin, cow, 0.0F) == 0.0F,
                "Utility/healing became damaging");

        // A snowball that was never marked gets no bonus, so 3 stays 3.
        Snowball unmarked = new Snowball(helper.m_177100_(), cow);
        assertDamage(helper, cow, helper.m_177100_().m_269111_()
                .m_269390_(unmarked, null), 3.0F, 3.0F);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty", m_177042_ = 40)
    public static void socketBayonetUsesFlatBonuses(GameTestHelper helper) {
        Cow cow = target(helper);
        var player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "SocketFlatTest"));
        ItemStack musket = new ItemStack(Items.MUSKET_WITH_BAYONET);
        RocketMusket.addSocketBayonet(musket);
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        // Loads the main-hand attribute modifiers of the musket onto the player, so the attribute
        // read on the next line is 6.
        player.m_21204_().m_22178_(musket.m_41638_(EquipmentSlot.MAINHAND));
        helper.m_246336_(Math.abs(player.m_21133_(Attributes.f_22281_) - 6.0D) < 0.001D,
                "Socket damage attribute should be six");

        helper.m_177127_(5L, () -> {
            player.m_6858_(false);
            assertDamage(helper, cow, helper.m_177100_()
                    .m_269111_().m_269075_(player), 6.0F, 6.0F);
        });
        helper.m_177127_(10L, () -> {
            // With m_6858_(true), 6 becomes 7.5: the flat 1.5 is added.
            player.m_6858_(true);
            assertDamage(helper, cow, helper.m_177100_()
                    .m_269111_().m_269075_(player), 6.0F, 7.5F);
        });
        helper.m_177127_(15L, () -> {
            player.m_6858_(false);
            // The f_19600_ effect at amplifier 0 raises the attribute from 6 to 9. A hit with
            // m_6858_(false) is still not changed: 9 stays 9.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 100, 0));
            helper.m_246336_(Math.abs(player.m_21133_(Attributes.f_22281_) - 9.0D) < 0.001D,
                    "Socket upgrade multiplied Strength");
            assertDamage(helper, cow, helper.m_177100_()
                    .m_269111_().m_269075_(player), 9.0F, 9.0F);
        });
        helper.m_177127_(20L, () -> {
            player.m_6858_(true);
            // With the flag on again, 9 becomes 10.5. The added amount is still 1.5 and does not
            // scale with the higher base.
            assertDamage(helper, cow, helper.m_177100_()
                    .m_269111_().m_269075_(player), 9.0F, 10.5F);
            helper.m_177412_();
        });
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void rangefinderSmithingPreservesDataAndSynchronizes(GameTestHelper helper) {
        // Looks the recipe up by id from the world's recipe manager. orElseThrow fails the test if
        // the recipe is not registered.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                "flintlockrockets", "rangefinder_musket_smithing");
        var recipe = (RocketMusketSmithingRecipe) helper.m_177100_()
                .m_7465_().m_44043_(id).orElseThrow();

        // The musket is already upgraded. It is given the value 12 via m_41721_, a "loaded" tag
        // and an f_44986_ enchantment, and the smithing result must keep all three.
        ItemStack musket = RocketMusket.upgrade(new ItemStack(Items.MUSKET));
        musket.m_41721_(12);
        musket.m_41784_().m_128379_("loaded", true);
        musket.m_41663_(Enchantments.f_44986_, 2);

        Item template = ForgeRegistries.ITEMS.getValue(ResourceLocation.fromNamespaceAndPath(
                "musketmod", "musket_upgrade_smithing_template"));
        // Slot order is template, then musket, then the rangefinder item.
        SimpleContainer input = new SimpleContainer(new ItemStack(template),
                musket, new ItemStack(ModItems.RANGEFINDER_UPGRADE.get()));
        helper.m_246336_(recipe.m_5818_(input, helper.m_177100_()),
                "Passive rangefinder required a receiver or rejected upgraded musket");

        ItemStack result = recipe.m_5874_(input, helper.m_177100_().m_9598_());
        helper.m_246336_(RocketMusket.isRangefinder(result)
                && RocketMusket.isUpgraded(result)
                && result.m_41773_() == 12
                && result.m_41783_().m_128471_("loaded")
                && result.m_41793_(), "Rangefinder smithing lost musket data");
        // The rangefinder must not change the ability-upgrade count or the storage slots. Both
        // stay at 1.
        helper.m_246336_(RocketMusket.getAbilityUpgradeCount(result) == 1
                && RocketMusket.getStorageSlots(result) == 1,
                "Passive upgrade changed ability/storage count");

        // Putting the finished result back in as the base must make the recipe refuse a second
        // rangefinder.
        input.m_6836_(1, result);
        helper.m_246336_(!recipe.m_5818_(input, helper.m_177100_()),
                "Duplicate rangefinder accepted");

        // Writes the recipe to a buffer and reads it back. The decoded result must still be a
        // rangefinder, and no bytes may remain unread, so the write and read layouts match field
        // for field.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        try {
            var serializer = new RocketMusketSmithingRecipe.Serializer();
            serializer.m_6178_(buffer, recipe);
            var decoded = serializer.m_8005_(id, buffer);
            helper.m_246336_(RocketMusket.isRangefinder(decoded.m_8043_(
                    helper.m_177100_().m_9598_())),
                    "Recipe synchronization lost rangefinder flag");
            helper.m_246336_(buffer.readableBytes() == 0,
                    "Recipe synchronization layout mismatch");
        } finally {
            // Released in finally, because the Netty buffer is reference-counted and an assertion
            // failure inside the try block would otherwise skip the release.
            buffer.release();
        }

        // The rangefinder item's own stack must report true from m_5812_.
        helper.m_246336_(ModItems.RANGEFINDER_UPGRADE.get()
                .m_5812_(new ItemStack(ModItems.RANGEFINDER_UPGRADE.get())),
                "Rangefinder spyglass icon has no glint");
        helper.m_177412_();
    }
}
