/*
 * Server-side state of a firework workbench block. It holds the current mode, a star design and a
 * rocket design, changes them when the screen sends actions, and crafts items from them. Each
 * handled action marks the entity changed, sends the acting player a state tag with preview stacks
 * and the stars they can pick, and pushes a block update. The mode and designs persist under the
 * Mode, StarDesign and RocketDesign keys, and createStateTag writes those same keys plus the
 * previews.
 */
package com.example.fireworkworkbench.block.entity;

import com.example.fireworkworkbench.firework.FireworkItemFactory;
import com.example.fireworkworkbench.firework.FireworkRocketDesign;
import com.example.fireworkworkbench.firework.FireworkStarDesign;
import com.example.fireworkworkbench.firework.MaterialDefinition;
import com.example.fireworkworkbench.firework.WorkbenchMode;
import com.example.fireworkworkbench.menu.FireworkWorkbenchMenu;
import com.example.fireworkworkbench.network.ModNetwork;
import com.example.fireworkworkbench.network.WorkbenchActionPacket;
import com.example.fireworkworkbench.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class FireworkWorkbenchBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Decides which design material edits and CLEAR_CURRENT act on; starts as STAR and is replaced
     * from the saved tag on load.
     */
    private WorkbenchMode mode = WorkbenchMode.STAR;
    private FireworkStarDesign starDesign = new FireworkStarDesign();
    private FireworkRocketDesign rocketDesign = new FireworkRocketDesign();

    public FireworkWorkbenchBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FIREWORK_WORKBENCH.get(), pos, state);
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

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.fireworkworkbench.firework_workbench");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FireworkWorkbenchMenu(containerId, inventory, this);
    }

    /**
     * Applies one action, then syncs. materialId means different things per action: a material id,
     * the star name for SET_STAR_NAME, or the amount text for ADD_STAR_BY_INDEX. An unknown
     * material id does nothing, because byId yields an empty Optional. Star-only actions are
     * ignored in rocket mode.
     */
    public void handleAction(ServerPlayer player, WorkbenchActionPacket.Action action, String materialId, int intValue) {
        switch (action) {
            case SWITCH_MODE -> this.mode = this.mode.next();
            // intValue is a signed delta here; with 3 of a material present and 5 typed on the
            // screen, SET_MATERIAL below passes a delta of 2 along this same path.
            case ADJUST_MATERIAL -> MaterialDefinition.byId(materialId).ifPresent(material -> this.adjustMaterial(material, intValue));
            // A count typed on the screen: adjusted by its difference from the current count, so
            // the same clamping applies.
            case SET_MATERIAL -> MaterialDefinition.byId(materialId).ifPresent(material -> this.adjustMaterial(material, intValue
                    - (this.mode == WorkbenchMode.STAR ? this.starDesign.currentMaterials() : this.rocketDesign.rocketMaterials()).get(material)));
            case CYCLE_GRADIENT_TYPE -> {
                if (this.mode == WorkbenchMode.STAR) {
                    this.starDesign.cycleCurrentGradientType(intValue);
                }
            }
            case ADJUST_GRADIENT_STRENGTH -> {
                if (this.mode == WorkbenchMode.STAR) {
                    this.starDesign.adjustCurrentGradientStrength(intValue);
                }
            }
            case SET_STAR_NAME -> {
                if (this.mode == WorkbenchMode.STAR) {
                    this.starDesign.setCustomName(materialId);
                }
            }
            case AUTO_NAME_STAR -> {
                if (this.mode == WorkbenchMode.STAR) {
                    this.starDesign.setCustomName(FireworkItemFactory.suggestUniqueStarName(player, this.starDesign));
                    this.starDesign.setCustomNameColor(FireworkItemFactory.suggestNameColor(this.starDesign));
                }
            }
            case PUSH_GRADIENT -> {
                if (this.mode == WorkbenchMode.STAR) {
                    this.starDesign.pushGradient();
                }
            }
            // The remaining actions are not gated on mode, unlike the star actions above.
            case CLEAR_CURRENT -> this.clearCurrentMode();
            case ADD_STAR_BY_INDEX -> this.addSelectableStar(player, intValue, materialId);
            case REMOVE_SELECTED_STAR -> this.rocketDesign.removeSelectedStar(intValue);
            case CRAFT_STAR -> this.craftStar(player);
            case CRAFT_ROCKET -> this.craftRocket(player);
        }

        // Runs after every action, even one that changed nothing, so the player's screen always
        // gets a fresh state. Flag 3 both notifies neighbours and sends the block to clients.
        this.setChanged();
        this.syncFor(player);
        if (this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    /**
     * Builds the full state for the screen from the same three keys saveAdditional writes, plus
     * item previews built from the current designs. Serializing items needs the level's registry
     * access, so without a level empty compounds are written and the preview keys are still
     * present.
     */
    public CompoundTag createStateTag() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Mode", this.mode.name());
        tag.put("StarDesign", this.starDesign.save());
        tag.put("RocketDesign", this.rocketDesign.save());
        if (this.level != null) {
            tag.put("StarPreview", FireworkItemFactory.createStar(this.starDesign).saveOptional(this.level.registryAccess()));
            tag.put("RocketPreview", FireworkItemFactory.createRocket(this.rocketDesign).saveOptional(this.level.registryAccess()));
        } else {
            tag.put("StarPreview", new CompoundTag());
            tag.put("RocketPreview", new CompoundTag());
        }
        return tag;
    }

    /**
     * The selectable star list is collected again for this player on every sync, so the screen's
     * star indexes match what addSelectableStar will see on the next action.
     */
    public void syncFor(ServerPlayer player) {
        List<ItemStack> selectableStars = FireworkItemFactory.collectSelectableStars(player);
        ModNetwork.sendState(player, this.worldPosition, this.createStateTag(), selectableStars);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Holds only what saveAdditional writes, so chunk updates carry the mode and designs but no
     * previews or star list.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        this.saveAdditional(tag, registries);
        return tag;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Mode", this.mode.name());
        tag.put("StarDesign", this.starDesign.save());
        tag.put("RocketDesign", this.rocketDesign.save());
    }

    /**
     * A missing Mode falls back to STAR, while an unrecognised name makes valueOf throw
     * IllegalArgumentException. A missing design key reads as an empty compound, and rocket
     * materials are sanitized after every load.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        String modeName = tag.contains("Mode") ? tag.getString("Mode") : WorkbenchMode.STAR.name();
        this.mode = WorkbenchMode.valueOf(modeName);
        this.starDesign = FireworkStarDesign.load(tag.getCompound("StarDesign"));
        this.rocketDesign = FireworkRocketDesign.load(tag.getCompound("RocketDesign"));
        this.rocketDesign.sanitizeRocketMaterials();
    }

    /**
     * A material not allowed in the current mode is ignored, so a star-only material sent while in
     * rocket mode changes nothing.
     */
    private void adjustMaterial(MaterialDefinition material, int delta) {
        if (this.mode == WorkbenchMode.STAR && material.allowedIn(WorkbenchMode.STAR)) {
            this.starDesign.addMaterial(material, delta);
        } else if (this.mode == WorkbenchMode.ROCKET && material.allowedIn(WorkbenchMode.ROCKET)) {
            this.rocketDesign.addMaterial(material, delta);
        }
    }

    /**
     * Rocket mode clears both its materials and its selected stars; star mode delegates to
     * clearAll.
     */
    private void clearCurrentMode() {
        if (this.mode == WorkbenchMode.STAR) {
            this.starDesign.clearAll();
        } else {
            this.rocketDesign.rocketMaterials().clear();
            this.rocketDesign.clearSelectedStars();
        }
    }

    /**
     * The index is checked against a freshly collected list, so an out-of-range index is dropped.
     * Each added copy is its own snapshot of the chosen stack.
     */
    private void addSelectableStar(ServerPlayer player, int index, String amountText) {
        List<ItemStack> selectableStars = FireworkItemFactory.collectSelectableStars(player);
        if (index < 0 || index >= selectableStars.size()) {
            return;
        }
        int addCount = parseCount(amountText);
        for (int i = 0; i < addCount; i++) {
            this.rocketDesign.addSelectedStar(FireworkItemFactory.snapshotSelectedStar(selectableStars.get(index)));
        }
    }

    /**
     * Clamps to 1..64 and treats unparsable text as 1: "0" gives 1, "100" gives 64, "abc" gives 1,
     * "12" gives 12.
     */
    private static int parseCount(String amountText) {
        try {
            return Math.max(1, Math.min(64, Integer.parseInt(amountText)));
        } catch (NumberFormatException ignored) {
            return 1;
        }
    }

    /**
     * The result is built before any materials are taken, so an empty result costs nothing. If
     * consumeMaterials reports failure, no item is given.
     */
    private void craftStar(ServerPlayer player) {
        ItemStack result = FireworkItemFactory.createStar(player, this.starDesign);
        if (result.isEmpty()) {
            return;
        }
        if (!FireworkItemFactory.consumeMaterials(player, FireworkItemFactory.requiredStarMaterials(this.starDesign))) {
            return;
        }
        this.giveResult(player, result);
    }

    private void craftRocket(ServerPlayer player) {
        ItemStack result = FireworkItemFactory.createRocket(this.rocketDesign);
        if (result.isEmpty()) {
            return;
        }
        if (!FireworkItemFactory.consumeMaterials(player, FireworkItemFactory.requiredRocketMaterials(this.rocketDesign))) {
            return;
        }
        this.giveResult(player, result);
    }

    /**
     * When the inventory cannot take the stack, it is dropped at the player instead of being lost.
     */
    private void giveResult(ServerPlayer player, ItemStack stack) {
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
