/*
 * Game tests that drive the autoloader by calling `Autoloader.tickPlayer` directly, once per
 * simulated tick, and then check the musket's loaded state, the pouch count and the player's other
 * items. The helpers build a fresh fake player at a fixed spot in the test area and a musket with
 * the autoloader, with or without the pouch. Timing checks use `duration`, so expectations follow
 * `GunItem.getLoadingDuration` for the given stack, enchantments included. The last test looks up
 * the smithing recipes by id, checks what the crafted result keeps, and round-trips the recipe
 * through its network serializer.
 */
package net.daldefen.flintlockrockets.gametest;

import com.mojang.authlib.GameProfile;

import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Items;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.daldefen.flintlockrockets.event.Autoloader;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.recipe.RocketMusketSmithingRecipe;
import net.daldefen.flintlockrockets.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.commons.lang3.tuple.Pair;

@GameTestHolder("flintlockrockets")
@PrefixGameTestTemplate(false)
public final class AutoloaderGameTests {
    /**
     * Each call makes a new fake player with a random UUID, so earlier loop iterations or tests do
     * not share inventory or hand state with it. The inventory is cleared and the player is placed
     * at a position relative to the test structure.
     */
    private static ServerPlayer player(GameTestHelper h) {
        FakePlayer player = FakePlayerFactory.get(h.m_177100_(),
                new GameProfile(UUID.randomUUID(), "AutoloadTest"));
        player.m_150110_().f_35937_ = false;
        player.m_150109_().m_6211_();
        player.m_146884_(h.m_177449_(new BlockPos(10, 100, 10)).m_252807_());
        return player;
    }

    /**
     * `addAutoloader` is always applied. The pouch is optional so tests can check that no reload
     * happens without it.
     */
    private static ItemStack musket(boolean pouch) {
        ItemStack stack = new ItemStack(Items.MUSKET);
        RocketMusket.addAutoloader(stack);
        if (pouch) RocketMusket.addStockMountedPouch(stack);
        return stack;
    }

    /**
     * One call to `Autoloader.tickPlayer` stands for one game tick. These tests never tick the
     * world, so only this loop advances automatic reloading.
     */
    private static void ticks(ServerPlayer player, int count) {
        for (int i = 0; i < count; i++) {
            Autoloader.tickPlayer(player);
        }
    }

    /**
     * Total reload time is stage count times ticks per stage as given by the pair, for example (2,
     * 20) gives 40 ticks. It is recomputed per stack because enchantments change it.
     */
    private static int duration(ItemStack stack) {
        Pair<Integer, Integer> timing = GunItem.getLoadingDuration(stack);
        return timing.getLeft() * timing.getRight();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void reloadsFromPouchWithoutUseStateAndHonorsQuickCharge(GameTestHelper h) {
        // Level 0 is the unenchanted case. Levels 1 to 3 apply the enchantment, so `total` shrinks
        // and the tick checks below must follow each level.
        for (int level = 0; level <= 3; level++) {
            ServerPlayer player = player(h);
            // Fills all 36 slots so the test also covers a full inventory, where there is no free
            // slot for ammo handling. Slot 1 is then replaced with cartridges that must stay
            // untouched.
            for (int i = 0; i < 36; i++) {
                player.m_150109_().m_6836_(i, new ItemStack(net.minecraft.world.item.Items.f_42594_, 64));
            }
            ItemStack stack = musket(true);
            if (level > 0) stack.m_41663_(Enchantments.f_44960_, level);
            player.m_21008_(InteractionHand.MAIN_HAND, stack);
            player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(net.minecraft.world.item.Items.f_42740_));
            player.m_150109_().m_6836_(1, new ItemStack(Items.CARTRIDGE, 7));
            // Three rockets in the pouch. One reload should leave 2, and one more after firing
            // should leave 1.
            RocketMusket.tryInsertRockets(stack, new ItemStack(Items.CARTRIDGE, 3));
            double speed = player.m_21133_(Attributes.f_22279_);
            int total = duration(stack);

            // One tick short of `total` the musket must still be unloaded and the player not in
            // item use. The next single tick must then finish, which pins completion to exactly
            // tick `total`.
            ticks(player, total - 1);
            h.m_246336_(!GunItem.isLoaded(stack) && !player.m_6117_(), "Reload timing/use state wrong");
            ticks(player, 1);
            h.m_246336_(GunItem.isReady(stack), "Automatic reload did not finish");
            // Only the pouch may be drawn from. The 7 loose cartridges in slot 1 and the offhand
            // item must be unchanged.
            h.m_246336_(RocketMusket.getStoredRocketCount(stack) == 2
                    && player.m_150109_().m_8020_(1).m_41613_() == 7
                    && player.m_21206_().m_150930_(net.minecraft.world.item.Items.f_42740_),
                    "Autoloader consumed outside pouch or changed offhand");
            h.m_246336_(!player.m_6117_() && player.m_21133_(Attributes.f_22279_) == speed,
                    "Reload imposed item-use slowdown");

            ((GunItem) stack.m_41720_()).m_7203_(h.m_177100_(), player, InteractionHand.MAIN_HAND);
            // Firing through the gun's own use method must clear the loaded flag before the
            // autoloader can start another cycle.
            h.m_246336_(!GunItem.isLoaded(stack), "Native shot failed");
            ticks(player, total);
            h.m_246336_(GunItem.isReady(stack) && RocketMusket.getStoredRocketCount(stack) == 1,
                    "Did not reload automatically after firing");
        }
        // Reached only after every check in all four enchantment levels has held.
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void neverAutoloadsLooseAmmoOrWithoutPouch(GameTestHelper h) {
        ServerPlayer player = player(h);
        // Starts without a pouch while loose cartridges sit in the offhand and in slot 1. The
        // autoloader must ignore both.
        ItemStack stack = musket(false);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.CARTRIDGE, 8));
        player.m_150109_().m_6836_(1, new ItemStack(Items.CARTRIDGE, 8));
        ticks(player, duration(stack) + 1);
        h.m_246336_(!GunItem.isLoaded(stack), "Auto-reloaded without pouch");

        // The pouch is added but still empty, so loose ammo remains the only source and must stay
        // at 8 in both places.
        RocketMusket.addStockMountedPouch(stack);
        ticks(player, duration(stack) + 1);
        h.m_246336_(!GunItem.isLoaded(stack), "Auto-reloaded from loose cartridges");
        h.m_246336_(player.m_21206_().m_41613_() == 8 && player.m_150109_().m_8020_(1).m_41613_() == 8,
                "Loose ammo changed");

        // With 2 rockets in the pouch, the musket is moved to the offhand. Holding it anywhere but
        // the main hand must block reloading and keep the count at 2.
        RocketMusket.tryInsertRockets(stack, new ItemStack(Items.CARTRIDGE, 2));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(net.minecraft.world.item.Items.f_41905_));
        player.m_21008_(InteractionHand.OFF_HAND, stack);
        ticks(player, duration(stack) + 1);
        h.m_246336_(!GunItem.isLoaded(stack) && RocketMusket.getStoredRocketCount(stack) == 2,
                "Unequipped musket reloaded");
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void switchingAndSavedReloadsDoNotLoseOrDuplicateAmmo(GameTestHelper h) {
        ServerPlayer player = player(h);
        ItemStack stack = musket(true);
        RocketMusket.tryInsertRockets(stack, new ItemStack(Items.CARTRIDGE, 3));
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // Ticks for half the reload, then swaps the musket out of the main hand. One further tick
        // lets the autoloader see the switch.
        ticks(player, duration(stack) / 2);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(net.minecraft.world.item.Items.f_41905_));
        ticks(player, 1);
        // After the switch the partial reload must be dropped. The stage goes back to 0 and none
        // of the 3 rockets is consumed.
        h.m_246336_(!GunItem.isLoaded(stack) && GunItem.getLoadingStage(stack) == 0
                && RocketMusket.getStoredRocketCount(stack) == 3,
                "Switching spent ammo or retained partial auto reload");

        // The copy is built through a `CompoundTag` and then marked as an autoloader reload in
        // progress at stage 1. Finishing it must consume exactly one rocket, 3 to 2.
        ItemStack saved = ItemStack.m_41712_(stack.m_41739_(new CompoundTag()));
        saved.m_41784_().m_128379_("FlintlockAutoloaderActive", true);
        GunItem.setLoadingStage(saved, 1);
        player.m_21008_(InteractionHand.MAIN_HAND, saved);
        ticks(player, duration(saved));
        h.m_246336_(GunItem.isReady(saved) && RocketMusket.getStoredRocketCount(saved) == 2,
                "Saved reload recovery duplicated or lost ammo");

        // Stage 1 without the active flag stands for a reload the gun started itself and then
        // cancelled. The autoloader must still complete it, taking the count from 2 to 1.
        GunItem.setLoaded(saved, false);
        GunItem.setLoadingStage(saved, 1);
        ticks(player, duration(saved));
        h.m_246336_(GunItem.isReady(saved) && RocketMusket.getStoredRocketCount(saved) == 1,
                "Canceled native first stage blocked automatic loading");
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void recipePreservesDataRejectsDuplicatesAndSyncs(GameTestHelper h) {
        // Runs the same checks for the plain and the bayonet musket. Each has its own recipe id,
        // built from `kind`.
        for (String kind : new String[] {"musket", "bayonet_musket"}) {
            // `orElseThrow` makes a missing recipe id fail the test with an exception.
            RocketMusketSmithingRecipe recipe = (RocketMusketSmithingRecipe) h.m_177100_().m_7465_()
                    .m_44043_(new ResourceLocation("flintlockrockets", "autoloader_" + kind + "_smithing"))
                    .orElseThrow();
            ItemStack base = new ItemStack(kind.equals("musket") ? Items.MUSKET : Items.MUSKET_WITH_BAYONET);
            RocketMusket.addStockMountedPouch(base);
            RocketMusket.addFlareLauncher(base);
            base.m_41663_(Enchantments.f_44962_, 1);
            // The base carries a pouch, a flare launcher, an enchantment, damage 14, the loaded
            // flag and 3 rockets, so every one of these can be compared on the result.
            base.m_41721_(14);
            GunItem.setLoaded(base, true);
            RocketMusket.tryInsertRockets(base, new ItemStack(Items.CARTRIDGE, 3));
            // Slot order is template, base musket, upgrade item. Slot 1 is the one swapped below.
            SimpleContainer input = new SimpleContainer(
                    new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("musketmod", "musket_upgrade_smithing_template"))),
                    base, new ItemStack(ModItems.AUTOLOADER_UPGRADE.get()));
            // The base has no autoloader of its own, so a match here shows that no earlier
            // receiver upgrade is required.
            h.m_246336_(recipe.m_5818_(input, h.m_177100_()), "Autoloader required a receiver or rejected valid variant");
            ItemStack result = recipe.m_5874_(input, h.m_177100_().m_9598_());
            h.m_246336_(RocketMusket.isAutoloader(result) && result.m_41773_() == 14
                    && GunItem.isLoaded(result) && RocketMusket.getStoredRocketCount(result) == 3
                    && EnchantmentHelper.m_44831_(result).containsKey(Enchantments.f_44962_), "Smithing lost data");
            // The ability-upgrade count must stay at 1, the flare launcher, and storage slots must
            // equal the base's. The autoloader must not take up either kind of slot.
            h.m_246336_(RocketMusket.getAbilityUpgradeCount(result) == 1
                    && RocketMusket.getStorageSlots(result) == RocketMusket.getStorageSlots(base),
                    "Autoloader changed ability/storage slots");
            // Feeding the crafted result back as the base must not match, so a musket cannot get a
            // second autoloader.
            input.m_6836_(1, result);
            h.m_246336_(!recipe.m_5818_(input, h.m_177100_()), "Duplicate autoloader accepted");

            // Restores the valid base so the decoded recipe is tested on an input that matches.
            input.m_6836_(1, base);
            // Writes the recipe to a buffer and reads it back under the same id, as a client would
            // receive it. The decoded recipe must still produce an autoloader result.
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            try {
                RocketMusketSmithingRecipe.Serializer serializer = new RocketMusketSmithingRecipe.Serializer();
                serializer.m_6178_(buffer, recipe);
                RocketMusketSmithingRecipe decoded = serializer.m_8005_(recipe.m_6423_(), buffer);
                h.m_246336_(RocketMusket.isAutoloader(decoded.m_5874_(input, h.m_177100_().m_9598_())),
                        "Recipe sync lost autoloader flag");
            } finally {
                // The pooled-style buffer is released in `finally` so it is freed even when an
                // assertion or decode throws.
                buffer.release();
            }
        }
        h.m_177412_();
    }
}
