// Stand-in for the host (Minecraft 1.20.1): the server chunk source, here only its entity packet broadcast.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) { this.level = level; }

    // Every player in the level tracks every entity here, and a player also gets its own packets.
    public void m_8394_(Entity entity, Packet<?> packet) {
        for (ServerPlayer player : level.m_6907_()) player.f_8906_.m_9829_(packet);
    }
}
