/*
 * A server-to-client snapshot of one workbench, made of its position, a state tag and the player's
 * selectable star stacks. On the wire it is the position, then the tag, then a count followed by
 * that many stacks. Stacks use the optional codec, so empty stacks survive the trip. The handler
 * passes all three values straight to the client-side packet handler.
 */
package com.example.fireworkworkbench.network;

import com.example.fireworkworkbench.client.ClientPacketHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record WorkbenchStateSyncPacket(BlockPos pos, CompoundTag state, List<ItemStack> selectableStars) {
    public static void encode(WorkbenchStateSyncPacket packet, RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(packet.pos);
        buffer.writeNbt(packet.state);
        buffer.writeVarInt(packet.selectableStars.size());
        for (ItemStack stack : packet.selectableStars) {
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, stack);
        }
    }

    public static WorkbenchStateSyncPacket decode(RegistryFriendlyByteBuf buffer) {
        BlockPos pos = buffer.readBlockPos();
        // A null tag becomes an empty one, so the client gets a non-null tag.
        CompoundTag state = buffer.readNbt();
        int size = buffer.readVarInt();
        // The count read from the wire sizes the list and bounds the loop. For example, 3 reads
        // exactly three stacks.
        List<ItemStack> selectableStars = new ArrayList<>(size);
        for (int index = 0; index < size; ++index) {
            selectableStars.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer));
        }
        return new WorkbenchStateSyncPacket(pos, state == null ? new CompoundTag() : state, selectableStars);
    }

    public static void handle(WorkbenchStateSyncPacket packet, CustomPayloadEvent.Context context) {
        // Delegates to a client-only class, which keeps client code out of this shared record.
        ClientPacketHandler.applyWorkbenchState(packet.pos, packet.state, packet.selectableStars);
    }
}
