// Stand-in for the host (Forge): a message channel that delivers in process through each message's encoder and decoder.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, MessageBuilder<?>> messages = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public Map<Class<?>, MessageBuilder<?>> getMessages() {
        return messages;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        // The id argument is ignored and messages are told apart only by their class, whereas
        // Forge writes the id as the message discriminator on the wire.
        return new MessageBuilder<>(this, type, direction);
    }

    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, NetworkHooks.clientConnection);
    }

    // Only the player of this client's connection has a client in this process; other players' copies are dropped.
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.getPlayers()) {
            if (FMLEnvironment.dist == Dist.CLIENT && player == NetworkHooks.clientConnection) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        MessageBuilder<M> builder = (MessageBuilder<M>) messages.get(message.getClass());
        if (builder == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        if (builder.direction != direction) throw new IllegalStateException(message.getClass().getName() + " is a " + builder.direction + " message");
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        try {
            builder.encoder.accept(message, buf);
            M decoded = builder.decoder.apply(buf);
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            builder.consumer.accept(decoded, () -> context);
        } finally {
            buf.release();
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        // Forge runs these on the main thread; in process the handler runs at once, then the packet counts as handled.
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (message, context) -> {
                context.get().enqueueWork(() -> handler.accept(message, context));
                // Marking the packet handled does nothing in this stub.
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.messages.put(type, this);
        }
    }
}
