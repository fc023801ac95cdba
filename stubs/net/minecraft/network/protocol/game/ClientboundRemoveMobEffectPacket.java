// Stand-in for the host (Minecraft 1.20.1): tells clients an entity lost an effect.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;

public class ClientboundRemoveMobEffectPacket implements Packet<ClientGamePacketListener> {
    public ClientboundRemoveMobEffectPacket(int entityId, MobEffect effect) {
    }
}
