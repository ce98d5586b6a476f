/*
 * A client request to change or craft at one workbench, carrying its position, an action, a
 * material id string and an amount. The server handler acts only when the chunk is loaded and the
 * player's open workbench menu is at the same position and still valid. It then passes every field
 * to the block entity, which decides what materialId and amount mean for each action.
 */
package com.example.fireworkworkbench.network;

import com.example.fireworkworkbench.block.entity.FireworkWorkbenchBlockEntity;
import com.example.fireworkworkbench.menu.FireworkWorkbenchMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record WorkbenchActionPacket(BlockPos pos, Action action, String materialId, int amount) {
    public static void encode(WorkbenchActionPacket packet, RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(packet.pos);
        buffer.writeEnum(packet.action);
        // A material id string is always written, even for actions that use none.
        buffer.writeUtf(packet.materialId);
        buffer.writeVarInt(packet.amount);
    }

    public static WorkbenchActionPacket decode(RegistryFriendlyByteBuf buffer) {
        return new WorkbenchActionPacket(buffer.readBlockPos(), buffer.readEnum(Action.class), buffer.readUtf(), buffer.readVarInt());
    }

    public static void handle(WorkbenchActionPacket packet, CustomPayloadEvent.Context context) {
        ServerPlayer player = context.getSender();
        // The loaded-chunk check comes first, so the later getBlockEntity call does not fetch an
        // unloaded position.
        if (player == null || !player.level().hasChunkAt(packet.pos)) {
            return;
        }
        // The position must equal the open menu's own position, so a request can't reach a
        // different workbench than the one being used.
        if (!(player.containerMenu instanceof FireworkWorkbenchMenu menu)
                || !menu.getBlockPos().equals(packet.pos)
                || !menu.stillValid(player)) {
            return;
        }
        if (player.level().getBlockEntity(packet.pos) instanceof FireworkWorkbenchBlockEntity blockEntity) {
            blockEntity.handleAction(player, packet.action, packet.materialId, packet.amount);
        }
    }

    /**
     * writeEnum sends the ordinal, so reordering or inserting constants changes what an older peer
     * decodes. New actions belong at the end.
     */
    public enum Action {
        SWITCH_MODE,
        ADJUST_MATERIAL,
        CYCLE_GRADIENT_TYPE,
        ADJUST_GRADIENT_STRENGTH,
        SET_STAR_NAME,
        AUTO_NAME_STAR,
        PUSH_GRADIENT,
        CLEAR_CURRENT,
        ADD_STAR_BY_INDEX,
        REMOVE_SELECTED_STAR,
        CRAFT_STAR,
        CRAFT_ROCKET,
        SET_MATERIAL
    }
}
