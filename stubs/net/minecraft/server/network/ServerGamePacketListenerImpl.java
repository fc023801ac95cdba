// Stand-in for the host (Minecraft 1.20.1): a server player's connection.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

// No real client is connected: packets sent to it are kept in order.
public class ServerGamePacketListenerImpl {
    public final List<Packet<?>> sent = new ArrayList<>();

    public void m_9829_(Packet<?> packet) { sent.add(packet); }
}
