// Stand-in for the host (Minecraft 1.20.1): a player on the client.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
    }

    /**
     * Fixed false; Minecraft's looks up the game mode from the connection's player info.
     */
    @Override
    public boolean m_5833_() {
        return false;
    }
}
