package net.daldefen.flintlockrockets;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import example.ExampleStart;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkHooks;

/** The host's part for a test: the example's start, a fresh server level with a player, and the client joined to it. */
final class TestHost {
    final ServerLevel level;
    final ServerPlayer player;
    final LocalPlayer clientPlayer;

    TestHost() {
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
}
