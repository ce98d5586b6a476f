/*
 * A container menu for the firework workbench that keeps its own copy of the workbench state
 * (mode, star and rocket designs, the two preview stacks and the list of selectable stars)
 * alongside the player's 36 inventory slots. On the server it is built from the block entity,
 * copies that entity's state tag and then asks the entity to sync to the player. On the client it
 * is built from the open buffer, which carries a block position and an optional state tag. Both
 * paths end in applyClientState, which can be called again later with a star list to replace the
 * copied state.
 */
package com.example.fireworkworkbench.menu;

import com.example.fireworkworkbench.block.entity.FireworkWorkbenchBlockEntity;
import com.example.fireworkworkbench.firework.FireworkItemFactory;
import com.example.fireworkworkbench.firework.FireworkRocketDesign;
import com.example.fireworkworkbench.firework.FireworkStarDesign;
import com.example.fireworkworkbench.firework.GradientType;
import com.example.fireworkworkbench.firework.MaterialDefinition;
import com.example.fireworkworkbench.firework.WorkbenchMode;
import com.example.fireworkworkbench.registry.ModBlocks;
import com.example.fireworkworkbench.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class FireworkWorkbenchMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final BlockPos blockPos;
    private final FireworkWorkbenchBlockEntity blockEntity;
    private final Inventory playerInventory;

    /**
     * These defaults last until applyClientState runs, so they stay in place when the client finds
     * no block entity and the buffer carries an empty tag.
     */
    private WorkbenchMode mode = WorkbenchMode.STAR;
    private FireworkStarDesign starDesign = new FireworkStarDesign();
    private FireworkRocketDesign rocketDesign = new FireworkRocketDesign();
    private ItemStack starPreview = ItemStack.EMPTY;
    private ItemStack rocketPreview = ItemStack.EMPTY;
    /**
     * The list is final and only its contents are replaced, so callers that keep the reference see
     * later refreshes.
     */
    private final List<ItemStack> selectableStars = new ArrayList<>();

    public FireworkWorkbenchMenu(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        // The buffer is decoded before delegating because this() must come first, and the record
        // carries both the position and the tag through that call.
        this(containerId, inventory, readClientOpenData(buffer));
    }

    private FireworkWorkbenchMenu(int containerId, Inventory inventory, ClientOpenData data) {
        // The block entity is null when the client's level has none at the position. The delegated
        // constructor applies the entity's tag first, and a non-empty tag from the buffer then
        // overrides it.
        this(containerId, inventory, data.pos(), readBlockEntity(inventory, data.pos()));
        if (!data.state().isEmpty()) {
            applyClientState(data.state(), List.of());
        }
    }

    public FireworkWorkbenchMenu(int containerId, Inventory inventory, FireworkWorkbenchBlockEntity blockEntity) {
        this(containerId, inventory, blockEntity.getBlockPos(), blockEntity);
        // This runs only on the server side, where the block entity sends its state to this
        // player.
        if (inventory.player instanceof ServerPlayer serverPlayer) {
            blockEntity.syncFor(serverPlayer);
        }
    }

    private FireworkWorkbenchMenu(int containerId, Inventory inventory, BlockPos pos, FireworkWorkbenchBlockEntity blockEntity) {
        super(ModMenus.FIREWORK_WORKBENCH.get(), containerId);
        this.playerInventory = inventory;
        this.blockEntity = blockEntity;
        this.blockPos = pos;
        // Binds the level and position that stillValid checks against.
        this.access = ContainerLevelAccess.create(inventory.player.level(), pos);
        addPlayerInventory(inventory);
        // Seeds the star list from the factory's scan of the player. The List.of() passed below
        // keeps this list in place.
        selectableStars.addAll(FireworkItemFactory.collectSelectableStars(inventory.player));
        if (blockEntity != null) {
            applyClientState(blockEntity.createStateTag(), List.of());
        }
    }

    public BlockPos getBlockPos() {
        return this.blockPos;
    }

    public WorkbenchMode mode() {
        return this.mode;
    }

    public FireworkStarDesign starDesign() {
        return this.starDesign;
    }

    public FireworkRocketDesign rocketDesign() {
        return this.rocketDesign;
    }

    public ItemStack starPreview() {
        return this.starPreview;
    }

    public ItemStack rocketPreview() {
        return this.rocketPreview;
    }

    public List<ItemStack> selectableStars() {
        return selectableStars;
    }

    public List<ItemStack> selectedStarDisplayStacks() {
        return FireworkItemFactory.createSelectedStarDisplayStacks(rocketDesign.selectedStars());
    }

    public FireworkWorkbenchBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public List<MaterialDefinition> currentMaterials() {
        return MaterialDefinition.orderedFor(mode);
    }

    public int getMaterialCount(MaterialDefinition definition) {
        // Reads the count from whichever design matches the current mode, star materials in STAR
        // mode and rocket materials otherwise.
        if (mode == WorkbenchMode.STAR) {
            return starDesign.currentMaterials().get(definition);
        }
        return rocketDesign.rocketMaterials().get(definition);
    }

    public GradientType currentGradientType() {
        return starDesign.currentGradientType();
    }

    public int currentGradientStrength() {
        return starDesign.currentGradientStrength();
    }

    public String currentStarName() {
        return starDesign.customName();
    }

    public void applyClientState(CompoundTag tag, List<ItemStack> stars) {
        // The tag must hold a Mode name matching a WorkbenchMode constant, or valueOf throws,
        // which is why the client constructor skips empty tags.
        this.mode = WorkbenchMode.valueOf(tag.getString("Mode"));
        this.starDesign = FireworkStarDesign.load(tag.getCompound("StarDesign"));
        this.rocketDesign = FireworkRocketDesign.load(tag.getCompound("RocketDesign"));
        this.starPreview = loadPreview(tag.getCompound("StarPreview"));
        this.rocketPreview = loadPreview(tag.getCompound("RocketPreview"));
        // An empty list leaves the existing stars untouched, so a refresh can't clear them to
        // nothing.
        if (!stars.isEmpty()) {
            selectableStars.clear();
            selectableStars.addAll(stars);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking moves nothing, because the menu has only the player's own slots.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(this.access, player, ModBlocks.FIREWORK_WORKBENCH.get());
    }

    // Clicks inside the window but on no slot (other negative ids) are ignored. Clicks outside the
    // window still drop the carried stack and start or end a drag.
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // SLOT_CLICKED_OUTSIDE is the one negative id passed on, so the carried stack can be
        // dropped and drags ended. Every other negative id is dropped here.
        if (slotId >= 0 || slotId == SLOT_CLICKED_OUTSIDE) {
            super.clicked(slotId, button, clickType, player);
        }
    }

    private void addPlayerInventory(Inventory inventory) {
        // Inventory indices 9 to 35 become menu slots 0 to 26 in three rows 18 pixels apart, and
        // the hotbar (indices 0 to 8) becomes menu slots 27 to 35, placed 58 pixels below top.
        // Example: row 1, column 2 is inventory index 20 at x=105, y=210.
        int left = 69;
        int top = 192;

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.addSlot(new Slot(inventory, col + row * 9 + 9, left + col * 18, top + row * 18));
            }
        }

        for (int col = 0; col < 9; ++col) {
            this.addSlot(new Slot(inventory, col, left + col * 18, top + 58));
        }
    }

    private static FireworkWorkbenchBlockEntity readBlockEntity(Inventory inventory, BlockPos pos) {
        // Returns null when the block at pos is missing or is another kind of block entity.
        return inventory.player.level().getBlockEntity(pos) instanceof FireworkWorkbenchBlockEntity blockEntity ? blockEntity : null;
    }

    private static ClientOpenData readClientOpenData(FriendlyByteBuf buffer) {
        BlockPos pos = buffer.readBlockPos();
        // The tag is optional on the wire. Both no remaining bytes and a null read become an empty
        // tag.
        CompoundTag state = buffer.readableBytes() > 0 ? buffer.readNbt() : new CompoundTag();
        return new ClientOpenData(pos, state == null ? new CompoundTag() : state);
    }

    private ItemStack loadPreview(CompoundTag tag) {
        // An empty tag means no preview, so the item parser is skipped.
        if (tag.isEmpty()) {
            return ItemStack.EMPTY;
        }
        return ItemStack.parseOptional(this.playerInventory.player.level().registryAccess(), tag);
    }

    /**
     * Lets the client constructor decode the buffer once and hand both values on.
     */
    private record ClientOpenData(BlockPos pos, CompoundTag state) {
    }
}
