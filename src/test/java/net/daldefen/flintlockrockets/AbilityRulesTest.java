/*
 * Tests for the rules that let RocketMusket.fireRocket fire or block. A TestHost level is advanced
 * tick by tick, and each test checks the FireResult of every attempt along with
 * getAbilityCooldownPercent. A prepared musket is put in the player's main hand. fireAt then moves
 * the level to a given tick before firing, so each assertion names the tick at which a shot is
 * tried. FireAbilityTest.musketWith loads ammo into the given stack in order, and that order
 * decides which stored index each fire call refers to.
 */
package net.daldefen.flintlockrockets;

import static net.daldefen.flintlockrockets.FireAbilityTest.musketWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.item.RocketMusket.FireResult;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The rules firing rests on: cooldowns with Quick Charge, flamethrower heat, ammo-to-ability matching, braced recharge. */
class AbilityRulesTest {
    /**
     * Applies RocketMusket.upgrade to a plain musket stack first. The flamethrower and signal
     * muskets below skip this step and get their parts directly.
     */
    static ItemStack musket() {
        return RocketMusket.upgrade(new ItemStack(ewewukek.musketmod.Items.MUSKET));
    }

    /**
     * Ticks the level until m_46467_ reaches time, then fires the given stored index. If the level
     * is already at or past time, it fires at once, which is how two shots land on the same tick
     * 10.
     */
    static FireResult fireAt(TestHost host, long time, int slot) {
        while (host.level.m_46467_() < time) host.level.tick();
        return RocketMusket.fireRocket(host.player, slot);
    }

    @Test
    void quickChargeShortensCooldownsOnlyThroughTheArcaneConduit() {
        TestHost host = new TestHost();
        // Quick Charge III: the rocket's configured 240 loses 3 * 40, the shard's 120 loses 3 * 20.
        ItemStack conduit = musket();
        RocketMusket.addSuperpositionalReceiver(conduit);
        RocketMusket.addArcaneConduit(conduit);
        conduit.m_41663_(Enchantments.f_44960_, 3);
        musketWith(conduit, new ItemStack(Items.f_42688_, 3), new ItemStack(Items.f_151049_, 3));
        host.player.m_21008_(InteractionHand.MAIN_HAND, conduit);
        // Index 0 holds the f_42688_ stack and index 1 the f_151049_ stack. Both fire at tick 10
        // because each ability keeps its own cooldown.
        assertEquals(FireResult.FIRED, fireAt(host, 10, 0));
        assertEquals(FireResult.FIRED, fireAt(host, 10, 1));
        // At tick 70 the rocket has run 60 of its 240 - 3 * 40 = 120 ticks, so half remains.
        assertEquals(0.5F, RocketMusket.getAbilityCooldownPercent(conduit, 70, 0));
        // The shard's 120 - 3 * 20 = 60 ticks, started at 10, end at 70. So 69 is still blocked
        // and 70 fires.
        assertEquals(FireResult.BLOCKED, fireAt(host, 69, 1));
        assertEquals(FireResult.FIRED, fireAt(host, 70, 1));
        // The rocket's 120 ticks from tick 10 end at 130.
        assertEquals(FireResult.BLOCKED, fireAt(host, 129, 0));
        assertEquals(FireResult.FIRED, fireAt(host, 130, 0));

        // Same Quick Charge level but no arcane conduit, so the full 240 applies: a shot at 130
        // stays blocked until 370.
        ItemStack plain = musketWith(musket(), new ItemStack(Items.f_42688_, 2));
        plain.m_41663_(Enchantments.f_44960_, 3);
        host.player.m_21008_(InteractionHand.MAIN_HAND, plain);
        assertEquals(FireResult.FIRED, fireAt(host, 130, 0));
        assertEquals(FireResult.BLOCKED, fireAt(host, 369, 0));
        assertEquals(FireResult.FIRED, fireAt(host, 370, 0));
    }

    @Test
    void flamethrowerOverheatsOnTheThirteenthBurstAndCoolsAfterItsDelay() {
        TestHost host = new TestHost();
        ItemStack flamer = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        RocketMusket.addFlamethrower(flamer);
        musketWith(flamer, new ItemStack(Items.f_42593_, 64));
        host.player.m_21008_(InteractionHand.MAIN_HAND, flamer);
        // Twelve bursts on one tick all fire. The asserted values fit eight heat per burst on a
        // scale of 100, and 12 * 8 = 96 gives 0.96.
        for (int i = 0; i < 12; i++) assertEquals(FireResult.FIRED, fireAt(host, 10, 0));
        assertEquals(0.96F, RocketMusket.getAbilityCooldownPercent(flamer, 10, 0));
        assertEquals(FireResult.FIRED, fireAt(host, 10, 0));
        // The thirteenth burst still fires but trips the lock, so a fourteenth on the same tick is
        // blocked.
        assertEquals(FireResult.BLOCKED, fireAt(host, 10, 0));
        // Only the thirteen fired bursts used ammo; the blocked attempt took none.
        assertEquals(64 - 13, RocketMusket.getStoredRocketCount(flamer));
        // Sixty ticks of delay, then one heat per tick; the lock holds until the heat is gone.
        assertEquals(1.0F, RocketMusket.getAbilityCooldownPercent(flamer, 70, 0));
        // Cooling starts at tick 70 at one per tick, so by 120 half of 100 is left. The lock ends
        // at 170, where one fresh burst leaves 8 of 100, which reads as 0.08.
        assertEquals(0.5F, RocketMusket.getAbilityCooldownPercent(flamer, 120, 0));
        assertEquals(FireResult.BLOCKED, fireAt(host, 169, 0));
        assertEquals(FireResult.FIRED, fireAt(host, 170, 0));
        assertEquals(0.08F, RocketMusket.getAbilityCooldownPercent(flamer, 170, 0));
    }

    @Test
    void dispenserRefusesFireworksAndEachAmmoFiresOneAbility() {
        // The mobile dispenser never takes fireworks, which need the launcher.
        ItemStack dispenser = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        RocketMusket.addMobileDispenser(dispenser);
        assertFalse(RocketMusket.canLoadAmmo(dispenser, new ItemStack(Items.f_42688_)));

        // With flare launcher and resonance chamber, glowstone is a flare: it shares the redstone flare's cooldown,
        // while a slot left unselected (-1) falls to the next ability off cooldown.
        TestHost host = new TestHost();
        ItemStack signals = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        RocketMusket.addSuperpositionalReceiver(signals);
        RocketMusket.addFlareLauncher(signals);
        RocketMusket.addResonanceChamber(signals);
        RocketMusket.addGrenadeLauncher(signals);
        // Per the comment above, indices 0 and 1 share one cooldown and index 2 belongs to a
        // different ability.
        musketWith(signals, new ItemStack(Items.f_42451_, 2), new ItemStack(Items.f_42525_, 2), new ItemStack(Items.f_42613_, 2));
        host.player.m_21008_(InteractionHand.MAIN_HAND, signals);
        assertEquals(FireResult.FIRED, RocketMusket.fireRocket(host.player, 0));
        // Firing index 0 put the shared cooldown on index 1 as well.
        assertEquals(FireResult.BLOCKED, RocketMusket.fireRocket(host.player, 1));
        // With -1, the fire falls through to index 2, which is still ready, and uses one of its
        // two items.
        assertEquals(FireResult.FIRED, RocketMusket.fireRocket(host.player, -1));
        assertEquals(1, ItemStack.m_41712_(RocketMusket.getStoredRocketTags(signals).m_128728_(2)).m_41613_());
        // Indices 0 to 2 are all cooling down now, so an unselected fire is blocked.
        assertEquals(FireResult.BLOCKED, RocketMusket.fireRocket(host.player, -1));
    }

    @Test
    void bracedWallGunRechargesFasterWithQuickCharge() {
        TestHost host = new TestHost();
        ItemStack wallGun = musket();
        RocketMusket.addWallGun(wallGun);
        RocketMusket.addStockMountedPouch(wallGun);
        RocketMusket.addArcaneConduit(wallGun);
        wallGun.m_41663_(Enchantments.f_44960_, 1);
        musketWith(wallGun, new ItemStack(Items.f_42688_, 2));
        host.player.m_21008_(InteractionHand.MAIN_HAND, wallGun);
        assertEquals(FireResult.FIRED, fireAt(host, 10, 0));

        // Not braced: nothing is gained.
        host.level.tick();
        // One tick after firing, 1 of the 200 cooldown ticks has passed. The ready tick at the end
        // confirms 200 as this musket's cooldown here.
        assertEquals((200 - 1) / 200.0F, RocketMusket.getAbilityCooldownPercent(wallGun, 11, 0));
        // A wall ahead (the player faces south): 1.25 bonus ticks per tick, so four ticks give 1 + 1 + 1 + 2.
        BlockPos wall = new BlockPos(0, 0, 1);
        // Sets a block at the position just ahead of the player, which is what counts as bracing.
        host.level.m_7731_(wall, Blocks.f_50069_.m_49966_(), 3);
        for (int i = 0; i < 4; i++) host.level.tick();
        // Four braced ticks count their 4 normal ticks plus 5 bonus ticks: 200 - 1 - 4 - 5 = 190
        // remain at tick 15.
        assertEquals((200 - 5 - 5) / 200.0F, RocketMusket.getAbilityCooldownPercent(wallGun, 15, 0));
        // Once the wall is gone the count runs at one per tick again. The 5 bonus ticks move the
        // ready tick from 210 to 205.
        host.level.m_7471_(wall, false);
        assertEquals(FireResult.BLOCKED, fireAt(host, 204, 0));
        assertEquals(FireResult.FIRED, fireAt(host, 205, 0));
    }
}
