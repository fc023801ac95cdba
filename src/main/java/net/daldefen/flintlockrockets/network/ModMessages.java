/*
 * Creates one Forge SimpleChannel named flintlockrockets:messages and registers a client-to-server
 * fire packet and a server-to-client empty-ammo hint, each handled on the main thread. register()
 * must run before either send method, since CH stays null until then.
 */
package net.daldefen.flintlockrockets.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModMessages {
    /**
     * Both sides accept only an exact match of this string, so a peer with another protocol string
     * is refused.
     */
    private static final String PROTOCOL = "5";
    private static SimpleChannel CH;
    private static int id = 0;

    public static void register() {
        CH = NetworkRegistry.ChannelBuilder.named(ResourceLocation.fromNamespaceAndPath("flintlockrockets", "messages"))
                .networkProtocolVersion(() -> PROTOCOL).clientAcceptedVersions(PROTOCOL::equals)
                .serverAcceptedVersions(PROTOCOL::equals).simpleChannel();

        // Ids come from id() in call order, 0 then 1, so both sides must register these packets in
        // this same order.
        CH.messageBuilder(FireRocketC2SPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(FireRocketC2SPacket::toBytes).decoder(FireRocketC2SPacket::new).consumerMainThread(FireRocketC2SPacket::handle).add();
        CH.messageBuilder(EmptyAmmoHintS2CPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(EmptyAmmoHintS2CPacket::toBytes).decoder(EmptyAmmoHintS2CPacket::new).consumerMainThread(EmptyAmmoHintS2CPacket::handle).add();
    }
    private static int id() { return id++; }
    public static <MSG> void sendToServer(MSG packet) { CH.sendToServer(packet); }
    public static <MSG> void sendToPlayer(ServerPlayer p, MSG packet) {
        CH.send(PacketDistributor.PLAYER.with(() -> p), packet);
    }
}
