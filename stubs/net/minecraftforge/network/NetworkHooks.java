// Stand-in for the host (Forge): network hooks; clientConnection is the server player standing for this client's connection (the start sets it).
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    public static ServerPlayer clientConnection;

    // Entity spawn packets are not sent in process (the client shares the server's level), so there is none.
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return null;
    }
}
