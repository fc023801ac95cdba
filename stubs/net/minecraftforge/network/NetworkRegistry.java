// Stand-in for the host (Forge): builds named network channels and keeps them by name.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version;
        private Predicate<String> clientAccepted;
        private Predicate<String> serverAccepted;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            this.clientAccepted = accepted;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            this.serverAccepted = accepted;
            return this;
        }

        // Client and server are the same process and version, so the channel is refused only if its own version is rejected.
        public SimpleChannel simpleChannel() {
            String own = version.get();
            if (!clientAccepted.test(own) || !serverAccepted.test(own)) {
                throw new IllegalStateException("Channel " + name + " rejects its own protocol version " + own);
            }
            SimpleChannel channel = new SimpleChannel(name);
            // A second channel with the same name silently replaces the first in CHANNELS here,
            // whereas Forge refuses a channel name that is already registered.
            CHANNELS.put(name, channel);
            return channel;
        }
    }
}
