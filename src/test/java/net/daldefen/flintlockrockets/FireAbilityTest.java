/*
 * Checks fireRocket's ability branches and the client path from the fire key to the server. A
 * KeyMapping click on mouse button 2 followed by an END client tick sends the selected slot, and
 * the server fires. Muskets are loaded with ammo stacks in a set order, and because each shot
 * takes its item, the tests keep firing slot 0. Each shot is found as the newest entity in the
 * level, and the tests check stored counts, the musket's damage value and cooldown or heat
 * fractions.
 */
package net.daldefen.flintlockrockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.Config;
import net.daldefen.flintlockrockets.item.AmethystProjectile;
import net.daldefen.flintlockrockets.item.FlareProjectile;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.item.RocketMusket.FireResult;
import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.Test;

/** Job 6 (Fire an ability), from the fire key's click on a client tick, and the branches of RocketMusket.fireRocket. */
class FireAbilityTest {
    /**
     * Mouse button 2 is bound as the fire key for the click and hold tests.
     */
    static final InputConstants.Key FIRE_KEY = InputConstants.Type.MOUSE.getOrCreate(2);

    static ItemStack musketWith(ItemStack musket, ItemStack... ammo) {
        // Inserts the stacks in the order given, which is the order the abilities are fired below.
        for (ItemStack stack : ammo) RocketMusket.tryInsertRockets(musket, stack);
        return musket;
    }

    /** The server player holds the musket, the client holds its synced copy. */
    static void hold(TestHost host, ItemStack musket) {
        host.player.m_21008_(InteractionHand.MAIN_HAND, musket);
        // The client gets its own copy, so the flamethrower test shows heat being written to each
        // stack separately.
        host.clientPlayer.m_21008_(InteractionHand.MAIN_HAND, musket.m_41777_());
    }

    static void clientTick() {
        // The key state is read on an END-phase client tick.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    static List<Entity> entities(TestHost host) {
        // Lists every entity in a 200-block box except the player, so the target zombie counts
        // too.
        return host.level.m_6443_(Entity.class, new AABB(-100, -100, -100, 100, 100, 100), e -> e != host.player);
    }

    static Entity fired(TestHost host, int slot) {
        int before = entities(host).size();
        assertEquals(FireResult.FIRED, RocketMusket.fireRocket(host.player, slot));
        List<Entity> all = entities(host);
        assertTrue(all.size() > before);
        // The newest spawn is taken to be the last entity in the list.
        return all.get(all.size() - 1);
    }

    @Test
    void fireKeyClickSendsSelectedSlotAndServerFiresOnceThenCoolsDown() {
        TestHost host = new TestHost();
        ItemStack musket = musketWith(RocketMusket.upgrade(new ItemStack(ewewukek.musketmod.Items.MUSKET)),
                new ItemStack(Items.f_42688_, 3));
        hold(host, musket);

        KeyMapping.click(FIRE_KEY);
        clientTick();
        List<Entity> shots = entities(host);
        assertEquals(1, shots.size());
        assertInstanceOf(FireworkRocketEntity.class, shots.get(0));
        assertEquals(2, RocketMusket.getStoredRocketCount(musket));
        // One shot adds 2 to the musket's damage value.
        assertEquals(2, musket.m_41773_());
        // Right after firing, at the same game time, the cooldown is full at 1.0.
        assertEquals(1.0F, RocketMusket.getAbilityCooldownPercent(musket, host.level.m_46467_(), 0));

        // A second click inside the 240-tick cooldown is BLOCKED: nothing more leaves the musket.
        KeyMapping.click(FIRE_KEY);
        clientTick();
        assertEquals(1, entities(host).size());
        assertEquals(2, RocketMusket.getStoredRocketCount(musket));
        assertEquals(FireResult.BLOCKED, RocketMusket.fireRocket(host.player, 0));
    }

    @Test
    void heldFireKeyBurnsFlamethrowerAmmoEveryFourTicksHeatingBothCopies() {
        TestHost host = new TestHost();
        ItemStack flamer = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        RocketMusket.addFlamethrower(flamer);
        hold(host, musketWith(flamer, new ItemStack(Items.f_42593_, 64)));

        // A lone click does not burn flamethrower ammo: the count stays 64.
        KeyMapping.click(FIRE_KEY);
        clientTick();
        assertEquals(64, RocketMusket.getStoredRocketCount(flamer));
        KeyMapping.set(FIRE_KEY, true);
        try {
            // Five held ticks consume 2 items, so 64 becomes 62.
            for (int i = 0; i < 5; i++) clientTick();
        } finally {
            // Releasing in finally keeps the key from staying pressed for later tests.
            KeyMapping.set(FIRE_KEY, false);
        }
        assertEquals(62, RocketMusket.getStoredRocketCount(flamer));
        // Both copies report heat 0.16, and time arguments of 0 still give that value.
        assertEquals(0.16F, RocketMusket.getAbilityCooldownPercent(flamer, 0, 0));
        assertEquals(0.16F, RocketMusket.getAbilityCooldownPercent(host.clientPlayer.m_21205_(), 0, 0));
    }

    @Test
    void everyAbilityBranchFiresItsProjectile() {
        TestHost host = new TestHost();
        // Loads eight ammo stacks, one for each ability, in the order they are fired.
        ItemStack full = musketWith(RocketMusket.createFullyUpgradedMusket(),
                new ItemStack(Items.f_42688_), new ItemStack(Items.f_42613_), new ItemStack(Items.f_151052_),
                new ItemStack(Items.f_42593_), new ItemStack(Items.f_151049_), new ItemStack(Items.f_42451_),
                snowball(), new ItemStack(Items.f_42580_));
        host.player.m_21008_(InteractionHand.MAIN_HAND, full);
        Zombie zombie = new Zombie(EntityType.f_20501_, host.level);
        // The zombie stands 3 blocks ahead, inside the flamethrower's reach.
        zombie.m_6034_(0.5, 0, 3.5);
        host.level.m_7967_(zombie);

        // Each shot takes its item, so the remaining entries move up: always fire slot 0.
        assertInstanceOf(FireworkRocketEntity.class, fired(host, 0));
        Snowball charge = assertInstanceOf(Snowball.class, fired(host, 0));
        assertTrue(RocketMusket.isFireChargeProjectile(charge));
        int before = entities(host).size();
        BulletEntity pellet = assertInstanceOf(BulletEntity.class, fired(host, 0));
        // One shot spawns Config.blunderbussPelletCount pellets.
        assertEquals(Config.blunderbussPelletCount, entities(host).size() - before);
        assertTrue(RocketMusket.isCopperArmorPiercingProjectile(pellet));
        // The flamethrower burns the zombie 3 blocks ahead and heats the musket, with no timed cooldown.
        assertEquals(FireResult.FIRED, RocketMusket.fireRocket(host.player, 0));
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        assertTrue(zombie.m_20094_() > 0);
        assertInstanceOf(AmethystProjectile.class, fired(host, 0));
        assertInstanceOf(FlareProjectile.class, fired(host, 0));
        Snowball thrown = assertInstanceOf(Snowball.class, fired(host, 0));
        // A snowball thrown as ammo carries an empty payload.
        assertTrue(RocketMusket.getMobileDispenserPayload(thrown).m_41619_());
        // The payload shares the mobile dispenser's cooldown with the snowball just thrown.
        assertEquals(FireResult.BLOCKED, RocketMusket.fireRocket(host.player, 0));
        // Seven shots fired at 2 damage each.
        assertEquals(7 * 2, full.m_41773_());

        ItemStack dispenser = RocketMusket.upgrade(new ItemStack(ewewukek.musketmod.Items.MUSKET));
        RocketMusket.addSuperpositionalReceiver(dispenser);
        RocketMusket.addMobileDispenser(dispenser);
        RocketMusket.addResonanceChamber(dispenser);
        // A payload item goes in first, and a second stack follows for the resonance shot.
        musketWith(dispenser, new ItemStack(Items.f_42580_), new ItemStack(Items.f_42525_));
        host.player.m_21008_(InteractionHand.MAIN_HAND, dispenser);
        Snowball payload = assertInstanceOf(Snowball.class, fired(host, 0));
        assertEquals(Items.f_42580_, RocketMusket.getMobileDispenserPayload(payload).m_41720_());
        Snowball resonance = assertInstanceOf(Snowball.class, fired(host, 0));
        assertTrue(resonance.m_20068_());
    }

    static ItemStack snowball() {
        // Looks up "snowball" with no namespace, which ResourceLocation resolves to the minecraft
        // namespace.
        return new ItemStack(net.minecraft.core.registries.BuiltInRegistries.ITEM.get(new net.minecraft.resources.ResourceLocation("snowball")));
    }
}
