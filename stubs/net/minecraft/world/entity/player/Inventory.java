// Stand-in for Minecraft's player Inventory: 36 slots (hotbar 0-8). The stand-in's client and server players share one
// list of stacks, which replaces the game's inventory sync.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player player;
    public int selected;
    private final List<ItemStack> items;

    Inventory(Player player, Inventory shared) {
        this.player = player;
        this.items = shared != null ? shared.items : new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    }

    public int getContainerSize() {
        return this.items.size();
    }

    public ItemStack getItem(int slot) {
        return this.items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        this.items.set(slot, stack);
    }

    public ItemStack getSelected() {
        return this.items.get(this.selected);
    }

    /**
     * Tops up matching stacks, then fills empty slots, shrinking the given stack by what fit. True when all of it fit.
     */
    public boolean add(ItemStack stack) {
        for (ItemStack existing : this.items) {
            if (!stack.isEmpty() && !existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                existing.grow(Math.max(0, moved));
                stack.shrink(Math.max(0, moved));
            }
        }
        for (int slot = 0; slot < this.items.size() && !stack.isEmpty(); slot++) {
            if (this.items.get(slot).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                this.items.set(slot, stack.copyWithCount(moved));
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }
}
