/*
 * Drives muskets through server ticks and right clicks the way the host would, and checks what the
 * add-on's handlers change. Held-gun ticks change knockback resistance, effects and repair cost. A
 * click is either taken over by a handler or passed on to GunItem's own use. The autoloader runs
 * timed reloads. Each test gets a fresh TestHost and builds its guns with the musket helper. Time
 * moves only through tick and hold, and click resets the counter that hold advances, so one click
 * followed by several holds times a single use.
 */
package net.daldefen.flintlockrockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.GunItem;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** Jobs 10 (player tick), 13 (right-click use) and 14 (autoloader), with the autoloader's timing. */
class UseAndTicksTest {
    final TestHost host = new TestHost();
    final ServerPlayer player = host.player;

    @SafeVarargs
    static ItemStack musket(Item item, int cartridges, Consumer<ItemStack>... upgrades) {
        ItemStack musket = new ItemStack(item);
        for (Consumer<ItemStack> upgrade : upgrades) upgrade.accept(musket);
        // Upgrades are applied before any cartridges are inserted, and the cartridge stack's size
        // is the count. With a count of 0 no insert is attempted.
        if (cartridges > 0) RocketMusket.tryInsertRockets(musket, new ItemStack(ewewukek.musketmod.Items.CARTRIDGE, cartridges));
        return musket;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) host.level.tick();
    }

    /**
     * Ticks held in the current use. Click sets it to 0 and hold adds one per tick, so holds made
     * after the same click add up.
     */
    int used;

    /** A right click as the host makes it: the event, then the item's own use unless a handler took it. */
    InteractionResult click(InteractionHand hand) {
        used = 0;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        // Forge's post returns true when a handler cancelled the event. The handler's chosen
        // result then stands, and the item's own use is never called.
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        return player.m_21120_(hand).m_41720_().m_7203_(host.level, player, hand).m_19089_();
    }

    /** Holds the use key for this many ticks, or until the use ends. */
    void hold(int ticks) {
        // The loop can stop before the target once the use ends. After one click, hold(24)
        // followed by hold(1) is 25 ticks of the same use.
        for (int end = used + ticks; used < end && player.m_6117_(); used++) host.level.tick();
    }

    double knockbackResistance() {
        return player.m_21133_(Attributes.f_22278_);
    }

    @Test
    void playerTicksBraceTheWallGunChargeTheBayonetAndResetConduitRepairCost() {
        // Stone ahead of the player, who faces south.
        host.level.m_7731_(new BlockPos(0, 0, 1), Blocks.f_50069_.m_49966_(), 3);
        ItemStack wallGun = musket(ewewukek.musketmod.Items.MUSKET, 0, RocketMusket::addWallGun, RocketMusket::addGunshield,
                RocketMusket::addArcaneConduit);
        // A repair cost to watch: it still reads 7 after 19 ticks and is 0 after the 20th.
        wallGun.m_41742_(7);
        player.m_21008_(InteractionHand.MAIN_HAND, wallGun);
        tick(19);
        // With stone ahead, 19 ticks give 0.25 resistance and an effect at amplifier 0. One more
        // tick after the flag on the player raises the resistance to 0.5.
        assertEquals(0.25, knockbackResistance(), 1e-9);
        assertEquals(0, player.m_21124_(MobEffects.f_19606_).m_19564_());
        assertEquals(7, wallGun.m_41610_());
        player.m_20260_(true);
        tick(1);
        assertEquals(0.5, knockbackResistance(), 1e-9);
        assertEquals(0, wallGun.m_41610_());

        ItemStack bayonet = musket(ewewukek.musketmod.Items.MUSKET_WITH_BAYONET, 0, RocketMusket::addSocketBayonet);
        player.m_21008_(InteractionHand.MAIN_HAND, bayonet);
        player.m_6858_(true);
        tick(1);
        assertEquals(0.0, knockbackResistance());
        assertNull(player.m_21124_(MobEffects.f_19596_));
        // The previous tick, with no zombie, gave no effect. One tick with this zombie about ten
        // blocks ahead gives an effect lasting 6 ticks.
        Zombie zombie = EntityType.f_20501_.m_20615_(host.level);
        zombie.m_6034_(3.5, 0, 10.5);
        host.level.m_7967_(zombie);
        tick(1);
        assertEquals(6, player.m_21124_(MobEffects.f_19596_).m_19557_());
    }

    @Test
    void rightClicksReloadFromThePouchGuardTheOffHandAndFireUnderWater() {
        Item cartridge = ewewukek.musketmod.Items.CARTRIDGE;
        // With all 36 slots full of other items, findAmmo sees no cartridge and nothing can be put
        // back, so the reload has to come from the pouch.
        for (int slot = 0; slot < 36; slot++) player.m_150109_().m_6836_(slot, new ItemStack(Items.f_42594_, 64));
        ItemStack gun = musket(ewewukek.musketmod.Items.MUSKET, 3, RocketMusket::addStockMountedPouch, RocketMusket::addGunshield);
        player.m_21008_(InteractionHand.MAIN_HAND, gun);
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42740_));
        // The gunshield keeps the off-hand shield down.
        assertEquals(InteractionResult.FAIL, click(InteractionHand.OFF_HAND));
        assertFalse(player.m_6117_());
        // Nowhere to put a cartridge: the pouch drives the reload and gives up exactly one cartridge. Let go early, the
        // reload keeps its stage and goes on when the gun is used again.
        assertEquals(InteractionResult.CONSUME, click(InteractionHand.MAIN_HAND));
        hold(5);
        player.m_21253_();
        // Released after 5 ticks, advanceLoading gets 1 + 5 / 8 = 1, so the stage stays 1 and no
        // cartridge is used.
        assertEquals(1, GunItem.getLoadingStage(gun));
        assertEquals(3, RocketMusket.getStoredRocketCount(gun));
        // Stage 1 is already set, so GunItem's use skips the ammo check and resumes the reload.
        assertEquals(InteractionResult.CONSUME, click(InteractionHand.MAIN_HAND));
        hold(24);
        // 24 held ticks are not yet enough. The 25th completes the three 8-tick stages, and only
        // then does the stored count fall from 3 to 2.
        assertEquals(3, RocketMusket.getStoredRocketCount(gun));
        hold(1);
        assertTrue(GunItem.isLoaded(gun));
        assertEquals(2, RocketMusket.getStoredRocketCount(gun));
        player.m_5810_();

        // An empty off hand is shown a pouch cartridge, which the plain reload then uses.
        ItemStack second = musket(ewewukek.musketmod.Items.MUSKET, 3, RocketMusket::addStockMountedPouch);
        player.m_21008_(InteractionHand.MAIN_HAND, second);
        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        // findAmmo checks the off hand first, so the cartridge placed there by the click feeds the
        // plain reload and is used up.
        assertEquals(InteractionResult.CONSUME, click(InteractionHand.MAIN_HAND));
        assertTrue(player.m_21206_().m_150930_(cartridge));
        hold(25);
        assertTrue(GunItem.isLoaded(second) && player.m_21206_().m_41619_());
        assertEquals(2, RocketMusket.getStoredRocketCount(second));
        player.m_5810_();

        // An unloaded autoloader with a cartridge swallows the click.
        ItemStack auto = musket(ewewukek.musketmod.Items.MUSKET, 1, RocketMusket::addStockMountedPouch, RocketMusket::addAutoloader);
        player.m_21008_(InteractionHand.MAIN_HAND, auto);
        // GunItem's use would answer FAIL here, since no cartridge is in reach. CONSUME at stage 0
        // with no use running therefore means a handler took the click.
        assertEquals(InteractionResult.CONSUME, click(InteractionHand.MAIN_HAND));
        assertFalse(player.m_6117_());
        assertEquals(0, GunItem.getLoadingStage(auto));

        // Eyes under water: an aquatic musket still fires, then reloads.
        host.level.m_7731_(new BlockPos(0, 1, 0), BuiltInRegistries.BLOCK.get(new ResourceLocation("minecraft", "water")).m_49966_(), 3);
        ItemStack aquatic = musket(ewewukek.musketmod.Items.MUSKET, 0, RocketMusket::addAquatic);
        GunItem.setLoaded(aquatic, true);
        player.m_21008_(InteractionHand.MAIN_HAND, aquatic);
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(cartridge));
        // With eyes under water, GunItem's canUse is false and its use would answer FAIL, so the
        // bullet and CONSUME here come from a handler.
        assertEquals(InteractionResult.CONSUME, click(InteractionHand.MAIN_HAND));
        assertEquals(1, host.level.m_45976_(BulletEntity.class, new AABB(-2, 0, -2, 2, 3, 2)).size());
        assertFalse(GunItem.isLoaded(aquatic));
        assertEquals(1, aquatic.m_41773_());
        assertEquals(InteractionResult.CONSUME, click(InteractionHand.MAIN_HAND));
        assertTrue(player.m_6117_());
        assertEquals(1, GunItem.getLoadingStage(aquatic));
    }

    @Test
    void autoloaderReloadsTheHeldMusketAndForgetsItOnSwitchOrLogout() {
        ItemStack gun = musket(ewewukek.musketmod.Items.MUSKET, 2, RocketMusket::addStockMountedPouch, RocketMusket::addAutoloader);
        player.m_21008_(InteractionHand.MAIN_HAND, gun);
        // 24 ticks are 3 stages of 8 with no Quick Charge. The autoloader loads on the last tick
        // and uses one of the two cartridges.
        tick(24);
        assertTrue(GunItem.isLoaded(gun));
        assertEquals(0, GunItem.getLoadingStage(gun));
        assertEquals(1, RocketMusket.getStoredRocketCount(gun));

        ItemStack other = musket(ewewukek.musketmod.Items.MUSKET, 1, RocketMusket::addStockMountedPouch, RocketMusket::addAutoloader);
        player.m_21008_(InteractionHand.MAIN_HAND, other);
        tick(5);
        assertEquals(1, GunItem.getLoadingStage(other));
        player.m_150109_().f_35977_ = 1;
        // One tick after the switch, the half-done reload is dropped: the stage returns to 0 and
        // the FlintlockAutoloaderActive tag is removed.
        tick(1);
        assertEquals(0, GunItem.getLoadingStage(other));
        assertFalse(other.m_41783_().m_128441_("FlintlockAutoloaderActive"));

        player.m_150109_().f_35977_ = 0;
        tick(5);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertEquals(0, GunItem.getLoadingStage(other));
        assertFalse(other.m_41783_().m_128441_("FlintlockAutoloaderActive"));
        // Stage 1 never finished, so the cartridge stays stored.
        assertEquals(1, RocketMusket.getStoredRocketCount(other));
    }

    @Test
    void autoloaderLoadsOnTheLastTickOfTheDurationAndLeavesOtherReloadsAlone() {
        ItemStack gun = musket(ewewukek.musketmod.Items.MUSKET, 1, RocketMusket::addStockMountedPouch, RocketMusket::addAutoloader);
        player.m_21008_(InteractionHand.MAIN_HAND, gun);
        // Three stages of eight ticks.
        tick(23);
        assertFalse(GunItem.isLoaded(gun));
        assertEquals(1, GunItem.getLoadingStage(gun));
        // GunItem's checkAmmo and consumeAmmo treat this flag as unlimited ammo. Set before the
        // 24th tick, it lets the load finish with the single cartridge still stored.
        player.m_150110_().f_35937_ = true;
        tick(1);
        assertTrue(GunItem.isLoaded(gun));
        assertEquals(1, RocketMusket.getStoredRocketCount(gun));

        // A reload already past its first stage is not taken over.
        ItemStack manual = musket(ewewukek.musketmod.Items.MUSKET, 1, RocketMusket::addStockMountedPouch, RocketMusket::addAutoloader);
        GunItem.setLoadingStage(manual, 2);
        player.m_21008_(InteractionHand.MAIN_HAND, manual);
        // 30 ticks exceed the 24 a full autoloaded reload needs. An unchanged stage 2 and no load
        // therefore show the autoloader left this reload alone.
        tick(30);
        assertFalse(GunItem.isLoaded(manual));
        assertEquals(2, GunItem.getLoadingStage(manual));
    }
}
