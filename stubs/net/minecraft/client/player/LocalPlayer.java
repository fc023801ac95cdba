// Stand-in for the host (Minecraft 1.20.1): this client's own player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    /**
     * Made here for each player; Minecraft passes the game's connection into the constructor.
     */
    public final ClientPacketListener connection = new ClientPacketListener();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
