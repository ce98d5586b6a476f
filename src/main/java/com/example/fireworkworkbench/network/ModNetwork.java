/*
 * Sets up one network channel carrying three message types: two requests from client to server and
 * one state sync from server to client. register must run before any send helper is used, since
 * the channel is built only at its end. Each send helper only picks the target: the server for
 * requests, or a single player for state.
 */
package com.example.fireworkworkbench.network;

import com.example.fireworkworkbench.FireworkWorkbenchMod;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class ModNetwork {
    /**
     * Client and server compare this protocol version on the channel, so raise it whenever a
     * message's format changes.
     */
    private static final int PROTOCOL_VERSION = 1;
    private static final SimpleChannel CHANNEL = ChannelBuilder.named(FireworkWorkbenchMod.id("main"))
            .networkProtocolVersion(PROTOCOL_VERSION)
            .simpleChannel();

    private ModNetwork() {
    }

    public static void register() {
        // Each handler is registered to run on the main thread, so it can read menus, block
        // entities and inventories.
        CHANNEL.messageBuilder(DetailBookPacket.class, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DetailBookPacket::encode)
                .decoder(DetailBookPacket::decode)
                .consumerMainThread(DetailBookPacket::handle)
                .add();
        CHANNEL.messageBuilder(WorkbenchActionPacket.class, NetworkDirection.PLAY_TO_SERVER)
                .encoder(WorkbenchActionPacket::encode)
                .decoder(WorkbenchActionPacket::decode)
                .consumerMainThread(WorkbenchActionPacket::handle)
                .add();
        CHANNEL.messageBuilder(WorkbenchStateSyncPacket.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(WorkbenchStateSyncPacket::encode)
                .decoder(WorkbenchStateSyncPacket::decode)
                .consumerMainThread(WorkbenchStateSyncPacket::handle)
                .add();
        // Finishes the channel only after all three messages have been added.
        CHANNEL.build();
    }

    public static void sendAction(WorkbenchActionPacket packet) {
        CHANNEL.send(packet, PacketDistributor.SERVER.noArg());
    }

    public static void sendDetailBookRequest(DetailBookPacket packet) {
        CHANNEL.send(packet, PacketDistributor.SERVER.noArg());
    }

    public static void sendState(ServerPlayer player, BlockPos pos, CompoundTag state, List<ItemStack> selectableStars) {
        // Only the given player receives this state, together with their star list.
        CHANNEL.send(new WorkbenchStateSyncPacket(pos, state, selectableStars), PacketDistributor.PLAYER.with(player));
    }
}
