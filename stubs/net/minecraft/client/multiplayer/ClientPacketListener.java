// Stand-in for the host (Minecraft 1.20.1): the client's connection, keeping the packets it sends.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    public final List<Packet<?>> sent = new ArrayList<>();

    public void m_104955_(Packet<?> packet) {
        sent.add(packet);
    }
}
