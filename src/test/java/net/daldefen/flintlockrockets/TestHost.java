/*
 * Builds the world each test runs in. The example's start-up runs first, and its recipes are read
 * to create a server level, which gets a player. The client side then gets its own level and a
 * local player with the same profile. Tests add mobs and a stone floor through the helpers and
 * tick the level themselves.
 */
package net.daldefen.flintlockrockets;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import example.ExampleStart;
import net.minecraft.core.BlockPos;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkHooks;

/** The host's part for a test: the example's start, a fresh server level with a player, and the client joined to it. */
final class TestHost {
    final ServerLevel level;
    final ServerPlayer player;
    final LocalPlayer clientPlayer;

    TestHost() {
        // Must run before the next line, which reads the recipes this start-up prepares.
        ExampleStart.start();
        level = new ServerLevel(ExampleStart.recipes);
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Tester");
        player = new ServerPlayer(level, profile);
        level.m_7967_(player);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = new ClientLevel();
        clientPlayer = new LocalPlayer(minecraft.f_91073_, profile);
        minecraft.f_91074_ = clientPlayer;
        minecraft.f_91080_ = null;
        NetworkHooks.clientConnection = player;
    }

    <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, y, z);
        level.m_7967_(entity);
        return entity;
    }

    /** Stone at y = -1 over the square of this radius around the origin. */
    void floor(int radius) {
        // A radius of 15 covers x and z from -15 to 15, a 31 by 31 square of 961 blocks, one layer
        // under the y = 0 where the tests spawn mobs.
        for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++) level.m_7731_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
    }
}
