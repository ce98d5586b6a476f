// Stand-in for Minecraft's RegistryFriendlyByteBuf: a FriendlyByteBuf that carries registry access.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }

    /**
     * A fresh empty buffer, as each packet of the stand-in's loopback gets.
     */
    public static RegistryFriendlyByteBuf empty() {
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }
}
