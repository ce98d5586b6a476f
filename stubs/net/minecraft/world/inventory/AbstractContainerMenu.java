// Stand-in for Minecraft's AbstractContainerMenu: slots, a carried stack and the reach check. A pick-up click outside
// the window drops the carried stack; drags are not played.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return this.menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = this.slots.size();
        this.slots.add(slot);
        return slot;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * A plain pick-up click: swaps the carried stack with the slot's.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // The button is ignored and even an empty carried stack is dropped, unlike the game, where
        // a right click drops one item and nothing is dropped when empty.
        if (clickType == ClickType.PICKUP && slotId == SLOT_CLICKED_OUTSIDE) {
            player.drop(this.carried, true);
            this.carried = ItemStack.EMPTY;
        } else if (clickType == ClickType.PICKUP && slotId < this.slots.size()) {
            Slot slot = this.slots.get(slotId);
            ItemStack inSlot = slot.getItem();
            slot.set(this.carried);
            this.carried = inSlot;
        }
    }

    public ItemStack getCarried() {
        return this.carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(net.minecraft.world.phys.Vec3.atCenterOf(pos)) <= 64.0D, true);
    }
}
