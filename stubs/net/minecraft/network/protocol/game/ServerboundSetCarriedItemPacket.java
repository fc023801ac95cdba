// Stand-in for the host (Minecraft 1.20.1): tells the server which hotbar slot is selected.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundSetCarriedItemPacket implements Packet<ServerGamePacketListener> {
    public final int slot;

    public ServerboundSetCarriedItemPacket(int slot) {
        this.slot = slot;
    }
}
