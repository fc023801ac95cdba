package net.daldefen.flintlockrockets.network;

import java.util.function.Supplier;

import net.daldefen.flintlockrockets.item.RocketMusket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the client when the fire key is clicked. Carries the stored index of the selected ammo,
 * or -1 when none is selected.
 */
public class FireRocketC2SPacket {
    private final int selectedSlot;

    public FireRocketC2SPacket(int selectedSlot) { this.selectedSlot = selectedSlot; }
    public FireRocketC2SPacket(FriendlyByteBuf buf) { this(buf.readInt()); }
    public void toBytes(FriendlyByteBuf buf) { buf.writeInt(selectedSlot); }

    /**
     * Runs on the server's main thread. An EMPTY result answers the sender with the empty-ammo hint.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player != null && RocketMusket.fireRocket(player, selectedSlot) == RocketMusket.FireResult.EMPTY) {
            ModMessages.sendToPlayer(player, new EmptyAmmoHintS2CPacket(EmptyAmmoHintS2CPacket.HINT_TICKS));
        }
        ctx.get().setPacketHandled(true);
    }
}
