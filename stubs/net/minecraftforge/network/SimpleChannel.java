// Stand-in for Forge's SimpleChannel: a loopback between the stand-in's server and client that still encodes every
// packet to bytes and decodes it on the other side, with the sending player in the context.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();
    private boolean built;

    /**
     * Both sides are this build, so the protocol version always matches.
     */
    SimpleChannel(ResourceLocation name, int protocolVersion) {
        this.name = name;
    }

    public List<Class<?>> messageTypes() {
        return List.copyOf(this.messages.keySet());
    }

    public <MSG> MessageBuilder<MSG> messageBuilder(Class<MSG> type, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, direction);
    }

    public SimpleChannel build() {
        this.built = true;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <MSG> void send(MSG message, PacketDistributor.PacketTarget target) {
        Message<MSG> registered = (Message<MSG>) this.messages.get(message.getClass());
        if (!this.built || registered == null || registered.direction != target.direction()) {
            throw new IllegalStateException("Channel " + this.name + " cannot send " + message.getClass().getSimpleName() + " " + target.direction());
        }
        // Unlike Forge, nothing goes over a connection: the packet is encoded into this buffer and
        // decoded from it at once.
        RegistryFriendlyByteBuf buffer = RegistryFriendlyByteBuf.empty();
        registered.encoder.accept(message, buffer);
        MSG decoded = registered.decoder.apply(buffer);
        ServerPlayer sender = null;
        if (target.direction() == NetworkDirection.PLAY_TO_SERVER) {
            // Forge takes the sender from the connection, but here it is the server player with
            // the local client's UUID.
            sender = ServerLifecycleHooks.getCurrentServer().getPlayer(Minecraft.getInstance().player.getUUID());
        } else if (target.player() != null && !target.player().getUUID().equals(Minecraft.getInstance().player.getUUID())) {
            // Only the one local client is connected.
            return;
        }
        // The handler runs at once on the calling thread, not queued to the main thread as Forge's
        // consumerMainThread does.
        registered.handler.accept(decoded, new CustomPayloadEvent.Context(sender));
    }

    private record Message<MSG>(NetworkDirection direction, BiConsumer<MSG, RegistryFriendlyByteBuf> encoder,
            Function<RegistryFriendlyByteBuf, MSG> decoder, BiConsumer<MSG, CustomPayloadEvent.Context> handler) {
    }

    public static final class MessageBuilder<MSG> {
        private final SimpleChannel channel;
        private final Class<MSG> type;
        private final NetworkDirection direction;
        private BiConsumer<MSG, RegistryFriendlyByteBuf> encoder;
        private Function<RegistryFriendlyByteBuf, MSG> decoder;
        private BiConsumer<MSG, CustomPayloadEvent.Context> handler;

        private MessageBuilder(SimpleChannel channel, Class<MSG> type, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.direction = direction;
        }

        public MessageBuilder<MSG> encoder(BiConsumer<MSG, RegistryFriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<MSG> decoder(Function<RegistryFriendlyByteBuf, MSG> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<MSG> consumerMainThread(BiConsumer<MSG, CustomPayloadEvent.Context> handler) {
            this.handler = handler;
            return this;
        }

        public SimpleChannel add() {
            this.channel.messages.put(this.type, new Message<>(this.direction, this.encoder, this.decoder, this.handler));
            return this.channel;
        }
    }
}
