package net.daldefen.flintlockrockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;

import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.registry.SignalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

/** Job 15 (signals), with the flare's descent clearance and its light grid and lit check. */
class SignalsTest {
    final TestHost host = new TestHost();

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) host.level.tick();
    }

    Snowball fire(Consumer<ItemStack> upgrade, Item ammo) {
        ItemStack musket = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        upgrade.accept(musket);
        RocketMusket.tryInsertRockets(musket, new ItemStack(ammo));
        host.player.m_21008_(InteractionHand.MAIN_HAND, musket);
        assertEquals(RocketMusket.FireResult.FIRED, RocketMusket.fireRocket(host.player));
        return host.level.m_45976_(Snowball.class, host.player.m_20191_().m_82400_(1)).get(0);
    }

    /** Fires a flare straight down from the player's eyes; it lands below the player within two ticks. */
    ArmorStand flareBelow(Item ammo) {
        host.player.m_146926_(90.0F);
        Snowball shot = fire(RocketMusket::addFlareLauncher, ammo);
        tick(2);
        assertTrue(shot.m_213877_());
        return host.level.m_45976_(ArmorStand.class, host.player.m_20191_()).get(0);
    }

    int lights() {
        BlockState light = SignalRegistry.FLARE_LIGHT.get().m_49966_();
        int count = 0;
        for (int x = -24; x <= 24; x++) for (int z = -24; z <= 24; z++) if (host.level.m_8055_(new BlockPos(x, 0, z)) == light) count++;
        return count;
    }

    boolean sentToClient(LivingEntity mob, MobEffect mark) {
        return host.player.f_8906_.sent.stream().anyMatch(packet -> packet instanceof ClientboundUpdateMobEffectPacket update
                && update.entityId == mob.m_19879_() && update.effect.m_19544_() == mark);
    }

    @Test
    void signalShotsDeployMarkMobsAndPlaceLightsThatGoOutWithTheFlare() {
        host.floor(15);
        // A resonance shot flies straight for 25 ticks and deploys where it is, marking enemies within 12.
        LivingEntity enemy = host.spawn(EntityType.f_20501_, 6.5, 0, 50.5), cow = host.spawn(EntityType.f_20557_, -6.5, 0, 50.5);
        Snowball resonance = fire(RocketMusket::addResonanceChamber, Items.f_42525_);
        tick(24);
        assertFalse(resonance.m_213877_());
        tick(1);
        assertTrue(resonance.m_213877_());
        assertTrue(enemy.m_21023_(SignalRegistry.RESONANCE_MARK.get()) && enemy.m_21023_(MobEffects.f_19619_));
        assertTrue(cow.m_21220_().isEmpty());
        assertTrue(sentToClient(enemy, SignalRegistry.RESONANCE_MARK.get()));

        // A flare landing on the ground hangs 0.15 over it, lights every mob near it and marks the enemies.
        LivingEntity near = host.spawn(EntityType.f_20501_, 5.5, 0, 0.5), calf = host.spawn(EntityType.f_20557_, -5.5, 0, 0.5);
        LivingEntity far = host.spawn(EntityType.f_20501_, 17.5, 0, 0.5);
        ArmorStand flare = flareBelow(Items.f_42451_);
        assertEquals(0.15, flare.m_20186_(), 1e-9);
        assertTrue(near.m_21023_(SignalRegistry.FLARE_MARK.get()) && sentToClient(near, SignalRegistry.FLARE_MARK.get()));
        assertTrue(calf.m_21023_(MobEffects.f_19619_) && !calf.m_21023_(SignalRegistry.FLARE_MARK.get()));
        assertTrue(far.m_21220_().isEmpty());
        assertEquals(29, lights());
        // A player who starts tracking the mob later is sent its mark too.
        host.player.f_8906_.sent.clear();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(host.player, near));
        assertTrue(sentToClient(near, SignalRegistry.FLARE_MARK.get()));

        // It burns 300 ticks; its lights check every 25 and go out with it.
        tick(299);
        assertFalse(flare.m_213877_());
        assertEquals(29, lights());
        tick(1);
        assertTrue(flare.m_213877_());
        assertEquals(0, lights());
        // Clients are told when the resonance mark and, 60 ticks after the flare, its mark run out.
        tick(60);
        assertTrue(enemy.m_21220_().isEmpty() && near.m_21220_().isEmpty());
        assertEquals(2, host.player.f_8906_.sent.stream().filter(ClientboundRemoveMobEffectPacket.class::isInstance).count());
    }

    @Test
    void flareSinksSlowlyAndKeepsItsClearanceOverTheGround() {
        host.floor(2);
        // Landed on a cow's back (1.4 up) in the first tick, the flare sinks 0.015 a tick down to its clearance over the ground.
        host.spawn(EntityType.f_20557_, 0.5, 0, 0.5);
        ArmorStand flare = flareBelow(Items.f_42451_);
        assertEquals(1.4 + 0.15 - 2 * 0.015, flare.m_20186_(), 1e-6);
        tick(20);
        assertEquals(1.22, flare.m_20186_(), 1e-6);
        tick(71);
        assertEquals(0.155, flare.m_20186_(), 1e-6);
        tick(1);
        assertEquals(0.15, flare.m_20186_(), 1e-9);
    }

    @Test
    void glowstoneFlareLightsAWiderGridAndLightsBeyondItsReachGoOut() {
        host.floor(17);
        flareBelow(Items.f_42525_);
        assertEquals(49, lights());
        BlockState light = SignalRegistry.FLARE_LIGHT.get().m_49966_();
        // Block centres 20.9 and 21.2 blocks out, across the glowstone flare's reach of 21.
        BlockPos edge = new BlockPos(20, 0, 6), beyond = new BlockPos(21, 0, 3), deep = new BlockPos(0, -60, 0);
        for (BlockPos pos : new BlockPos[] {edge, beyond, deep}) host.level.m_7731_(pos, light, 3);
        tick(25);
        assertEquals(light, host.level.m_8055_(edge));
        assertEquals(light, host.level.m_8055_(deep));
        assertTrue(host.level.m_8055_(beyond).m_60795_());
    }
}
