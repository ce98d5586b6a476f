/*
 * A client request, handled on the server, to make a detail book from a workbench firework in a
 * slot of the player's open menu. The handler ignores the request unless the container id matches
 * the open menu, the slot index is in range and the slot holds a workbench firework. The book goes
 * into the player's inventory, or is dropped when that fails. The source stack is read but not
 * changed.
 */
package com.example.fireworkworkbench.network;

import com.example.fireworkworkbench.firework.FireworkDescriptions;
import com.example.fireworkworkbench.firework.FireworkItemFactory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record DetailBookPacket(int containerId, int slotIndex) {
    public static void encode(DetailBookPacket packet, RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.containerId);
        buffer.writeVarInt(packet.slotIndex);
    }

    public static DetailBookPacket decode(RegistryFriendlyByteBuf buffer) {
        return new DetailBookPacket(buffer.readVarInt(), buffer.readVarInt());
    }

    public static void handle(DetailBookPacket packet, CustomPayloadEvent.Context context) {
        ServerPlayer player = context.getSender();
        // A request for a menu that has since closed or been replaced does nothing.
        if (player == null || player.containerMenu.containerId != packet.containerId) {
            return;
        }
        // The index counts slots of the open menu, not the player inventory, so it is checked
        // against that menu's slot list.
        if (packet.slotIndex < 0 || packet.slotIndex >= player.containerMenu.slots.size()) {
            return;
        }

        Slot slot = player.containerMenu.slots.get(packet.slotIndex);
        ItemStack source = slot.getItem();
        if (source.isEmpty() || !FireworkItemFactory.isWorkbenchFirework(source)) {
            return;
        }

        ItemStack book = FireworkDescriptions.createDetailBook(player, source);
        // An empty result from createDetailBook means no book is given.
        if (book.isEmpty()) {
            return;
        }

        if (!player.getInventory().add(book)) {
            player.drop(book, false);
        }
    }
}
