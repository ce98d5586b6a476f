// Stand-in for Minecraft's Player: profile, inventory, abilities and the open menu.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile, Inventory sharedInventory) {
        super(level);
        this.gameProfile = gameProfile;
        // Client and server players may share one stack list here; in the game each has its own
        // inventory.
        this.inventory = new Inventory(this, sharedInventory);
        this.inventoryMenu = new InventoryMenu(this.inventory);
        this.containerMenu = this.inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return this.gameProfile;
    }

    public UUID getUUID() {
        return this.gameProfile.getId();
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    public Abilities getAbilities() {
        return this.abilities;
    }

    public boolean hasInfiniteMaterials() {
        return this.abilities.instabuild;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        // The off hand always gives an empty stack here, unlike the game, which returns the
        // off-hand slot.
        return hand == InteractionHand.MAIN_HAND ? this.inventory.getSelected() : ItemStack.EMPTY;
    }

    /**
     * An empty stack is dropped too and gets no throw motion, unlike the game, which returns null
     * for an empty stack.
     */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.5D, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    public void closeContainer() {
        this.containerMenu = this.inventoryMenu;
    }
}
