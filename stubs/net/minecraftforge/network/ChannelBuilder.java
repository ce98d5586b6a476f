// Stand-in for Forge's ChannelBuilder.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;

public final class ChannelBuilder {
    private final ResourceLocation name;
    private int protocolVersion;

    private ChannelBuilder(ResourceLocation name) {
        this.name = name;
    }

    public static ChannelBuilder named(ResourceLocation name) {
        return new ChannelBuilder(name);
    }

    /**
     * Kept but never checked against the other side, unlike Forge's connection handshake.
     */
    public ChannelBuilder networkProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public SimpleChannel simpleChannel() {
        return new SimpleChannel(this.name, this.protocolVersion);
    }
}
