/*
 * Client-side receiver for workbench state. It copies a state tag and the selectable star list
 * into the open workbench menu, then tells that menu's screen to refresh.
 */
package com.example.fireworkworkbench.client;

import com.example.fireworkworkbench.client.screen.FireworkWorkbenchScreen;
import com.example.fireworkworkbench.menu.FireworkWorkbenchMenu;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class ClientPacketHandler {
    private ClientPacketHandler() {
    }

    /**
     * The update is dropped when there is no player, the open menu is not a workbench menu, or it
     * belongs to another position. This covers state that arrives after the menu has closed.
     */
    public static void applyWorkbenchState(BlockPos pos, CompoundTag state, List<ItemStack> selectableStars) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }
        if (!(minecraft.player.containerMenu instanceof FireworkWorkbenchMenu menu) || !menu.getBlockPos().equals(pos)) {
            return;
        }
        menu.applyClientState(state, selectableStars);
        if (minecraft.screen instanceof FireworkWorkbenchScreen screen && screen.isForMenu(menu)) {
            screen.refreshAfterStateSync();
        }
    }
}
