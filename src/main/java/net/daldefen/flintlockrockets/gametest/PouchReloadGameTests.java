/*
 * Game tests for reloading a pouch musket by hand, driven through Forge events and the gun item's
 * own use callbacks rather than by ticking the world. `player` builds a fake player holding a
 * pouch musket with 3 rockets and a chosen offhand. `start` mimics a right-click and `finish`
 * mimics the use tick at which the full loading time has passed. The tests check that the offhand
 * survives unchanged and that each reload takes exactly one rocket from the pouch, also when it is
 * interrupted and resumed.
 */
package net.daldefen.flintlockrockets.gametest;

import com.mojang.authlib.GameProfile;

import ewewukek.musketmod.GunItem;

import java.util.UUID;

import net.daldefen.flintlockrockets.item.RocketMusket;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import org.apache.commons.lang3.tuple.Pair;

@GameTestHolder("flintlockrockets")
@PrefixGameTestTemplate(false)
public final class PouchReloadGameTests {
    private static ServerPlayer player(GameTestHelper h, ItemStack offhand, boolean full) {
        FakePlayer player = FakePlayerFactory.get(h.m_177100_(),
                new GameProfile(UUID.randomUUID(), "PouchReload"));
        player.m_150109_().m_6211_();
        player.m_150110_().f_35937_ = false;
        if (full) {
            // `full` fills all 36 slots so the offhand item has nowhere to be moved during a
            // reload.
            for (int slot = 0; slot < 36; slot++) {
                player.m_150109_().m_6836_(slot, new ItemStack(Items.f_42594_, 64));
            }
        }
        ItemStack stack = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        RocketMusket.addStockMountedPouch(stack);
        RocketMusket.tryInsertRockets(stack, new ItemStack(ewewukek.musketmod.Items.CARTRIDGE, 3));
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.m_21008_(InteractionHand.OFF_HAND, offhand);
        return player;
    }

    /**
     * Posts the right-click event first and calls the gun's use method only if no handler
     * cancelled it. The reload must then be in progress at stage 1.
     */
    private static void start(GameTestHelper h, ServerPlayer player) {
        PlayerInteractEvent.RightClickItem event =
                new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(event);
        if (!event.isCanceled()) {
            ((GunItem) player.m_21205_().m_41720_()).m_7203_(h.m_177100_(), player, InteractionHand.MAIN_HAND);
        }
        h.m_246336_(player.m_6117_() && GunItem.getLoadingStage(player.m_21205_()) == 1,
                "Reload failed to start");
    }

    /**
     * `remaining` is the use duration minus the full loading time. For example, a use duration of
     * 100 with a (2, 20) timing gives 60, the count left once all stages have run.
     */
    private static void finish(GameTestHelper h, ServerPlayer player) {
        ItemStack stack = player.m_21205_();
        GunItem item = (GunItem) stack.m_41720_();
        Pair<Integer, Integer> timing = GunItem.getLoadingDuration(stack);
        int remaining = item.m_8105_(stack) - timing.getLeft() * timing.getRight();
        // The Forge tick event is posted before the item's own callback, so handlers see the same
        // tick the item then processes.
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(player, stack, remaining));
        item.m_5929_(h.m_177100_(), player, stack, remaining);
        h.m_246336_(GunItem.isLoaded(stack), "Native reload did not finish");
        player.m_21253_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void occupiedOffhandReloadsWithFreeOrFullInventory(GameTestHelper h) {
        // Three different offhand items, each with a free and a full inventory, give six cases.
        for (Item item : new Item[] {
                Items.f_42740_,
                Items.f_42000_,
                Items.f_42580_
        }) {
            for (boolean full : new boolean[] {false, true}) {
                ItemStack original = new ItemStack(item);
                // A custom tag is added so the comparison also catches an offhand item that was
                // replaced or had its data lost. The player receives a copy, and the untouched
                // original is kept for that comparison.
                original.m_41784_().m_128359_("Keep", "unchanged");
                ServerPlayer player = player(h, original.m_41777_(), full);
                start(h, player);
                finish(h, player);
                h.m_246336_(ItemStack.m_41728_(original, player.m_21206_()),
                        "Reload replaced or damaged offhand item");
                h.m_246336_(RocketMusket.getStoredRocketCount(player.m_21205_()) == 2,
                        "Reload consumed wrong number of cartridges");
            }
        }

        // With an empty offhand, a cartridge must appear there during the reload and be gone once
        // it completes.
        ServerPlayer empty = player(h, ItemStack.f_41583_, true);
        start(h, empty);
        h.m_246336_(GunItem.isAmmo(empty.m_21206_()), "Empty offhand no longer presents cartridge");
        finish(h, empty);
        h.m_246336_(empty.m_21206_().m_41619_(), "Reload did not consume displayed cartridge");
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void interruptedPouchReloadDoesNotLoseOrDoubleConsumeAmmo(GameTestHelper h) {
        ServerPlayer player = player(h, new ItemStack(Items.f_42740_), true);
        ItemStack stack = player.m_21205_();
        GunItem item = (GunItem) stack.m_41720_();

        start(h, player);
        // Stops after a single tick of use, before any stage completes. No rocket may be spent and
        // the gun stays unloaded.
        int remaining = item.m_8105_(stack) - 1;
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(player, stack, remaining));
        item.m_5551_(stack, h.m_177100_(), player, remaining);
        player.m_5810_();
        h.m_246336_(RocketMusket.getStoredRocketCount(stack) == 3 && !GunItem.isLoaded(stack),
                "Early interruption consumed ammo");

        start(h, player);
        // Stops after exactly one stage length, here the right value of the timing pair. That
        // stage must take one rocket, 3 to 2, and leave the gun at stage 2.
        remaining = item.m_8105_(stack) - GunItem.getLoadingDuration(stack).getRight();
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(player, stack, remaining));
        item.m_5551_(stack, h.m_177100_(), player, remaining);
        player.m_5810_();
        h.m_246336_(RocketMusket.getStoredRocketCount(stack) == 2 && GunItem.getLoadingStage(stack) == 2,
                "First completed stage did not consume exactly one cartridge");

        // The use method is called directly rather than through `start`, because `start` requires
        // stage 1 and the gun is now at stage 2.
        item.m_7203_(h.m_177100_(), player, InteractionHand.MAIN_HAND);
        finish(h, player);
        // Resuming from stage 2 and finishing must not take another rocket, so the count stays at
        // 2.
        h.m_246336_(RocketMusket.getStoredRocketCount(stack) == 2, "Resuming reload consumed a second cartridge");
        h.m_177412_();
    }
}
