package net.daldefen.flintlockrockets.network;

import java.util.function.Supplier;

import net.daldefen.flintlockrockets.client.ClientRocketCooldowns;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent to a player whose fire attempt found no stored ammo. Carries how long the item bar shows the
 * empty-ammo hint.
 */
public class EmptyAmmoHintS2CPacket {
    /**
     * Length of the hint in ticks (two seconds).
     */
    public static final int HINT_TICKS = 40;
    private final int ticks;

    public EmptyAmmoHintS2CPacket(int ticks) { this.ticks = ticks; }
    public EmptyAmmoHintS2CPacket(FriendlyByteBuf buf) { this(buf.readInt()); }
    public void toBytes(FriendlyByteBuf buf) { buf.writeInt(ticks); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The nested lambda keeps ClientRocketCooldowns from being loaded on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientRocketCooldowns.showEmptyAmmoHint(ticks));
        ctx.get().setPacketHandled(true);
    }
}
