/*
 * Builds firework star and rocket items from workbench designs, and reads designs, names and flags
 * back from such items. createStar turns the design's layers into vanilla explosion data (shape,
 * colors, fade color, trail, twinkle). Next to that it stores a finalized copy of the design, a
 * name and a name color, all nested under one custom-data root. createRocket rebuilds one
 * explosion per selected-star snapshot through decodeSelectedStar; snapshotSelectedStar and
 * selectedStarDisplayStack convert between star items and those snapshot tags. Star names come
 * from the dominant dyes and are made unique against the player's inventory stars or within a
 * display list, and material consumption checks every requirement before removing anything.
 */
package com.example.fireworkworkbench.firework;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.FireworkExplosion.Shape;
import net.minecraft.world.item.component.Fireworks;

/**
 * 这里负责两种“烟花物品”的生成与解析：
 * 1. 单个星体 `FIREWORK_STAR`
 * 2. 单个火箭 `FIREWORK_ROCKET`
 *
 * 我们同时保留两套数据：
 * - 原始设计数据：写进物品的 `custom_data`，供工作台和合成页面恢复编辑
 * - 原版展示数据：写进物品的 `firework_explosion` / `fireworks` 组件，
 *   让烟花真正按配方材料效果运行
 */
public final class FireworkItemFactory {
    /**
     * Every workbench key is nested under this compound inside CUSTOM_DATA; readWorkbenchCustom
     * returns an empty tag when it is absent, so such items read as having no stored design, name
     * or flags.
     */
    public static final String CUSTOM_DATA_ROOT = "fireworkworkbench";
    /**
     * Written only as true: on a star when any layer holds heart of the sea, on a rocket when its
     * own materials or any selected snapshot carry it; getBoolean reads a missing key as false.
     */
    public static final String UNDERWATER_BURST = "underwaterBurst";
    /**
     * Key for the star's base name, used both in an item's custom data and in selected-star
     * snapshot tags, so renaming the visible CUSTOM_NAME does not change it.
     */
    public static final String STAR_NAME = "StarName";
    // 这里单独保存星体名字的颜色。
    // 值为负数时，表示不额外上自定义颜色。
    public static final String STAR_NAME_COLOR = "StarNameColor";
    /**
     * Fallback used by makeUniqueName for null or blank names, by buildColorBasedName when no dye
     * is present, and by selectedStarDisplayStack when a snapshot has no name.
     */
    private static final String DEFAULT_STAR_NAME = "烟火之星";

    private FireworkItemFactory() {
    }

    /**
     * Returns EMPTY when the design has neither current materials nor gradient layers. Trail comes
     * from diamond and twinkle from glowstone dust found in any layer or in the current materials;
     * the name is the custom name, or the dye-based suggestion when it is blank.
     */
    public static ItemStack createStar(FireworkStarDesign design) {
        if (isStarDesignEmpty(design)) {
            return ItemStack.EMPTY;
        }

        // An unlayered design gives one raw color per distinct dye; a layered one gives one
        // brightened color per layer, with adjacent repeats dropped and the list cut down to at
        // most four.
        IntArrayList colors = collectVanillaGradientColors(design);
        // The fade list holds at most one brightened color, taken from the design's last layer
        // (the current materials if they are non-empty, otherwise the last gradient).
        IntArrayList fadeColors = collectVanillaEndpointFadeColor(design);
        Shape shape = resolveVanillaShape(design);
        boolean trail = hasMaterial(design, MaterialDefinition.DIAMOND);
        boolean twinkle = hasMaterial(design, MaterialDefinition.GLOWSTONE_DUST);

        ItemStack stack = new ItemStack(Items.FIREWORK_STAR);
        FireworkExplosion explosion = new FireworkExplosion(shape, colors, fadeColors, trail, twinkle);
        stack.set(DataComponents.FIREWORK_EXPLOSION, explosion);
        // The name is styled only when customNameColor is zero or more; a negative value leaves a
        // plain literal name.
        applyStarDisplayName(stack, resolvePrimaryStarName(design), design.customNameColor());

        CompoundTag custom = new CompoundTag();
        // 在保存前冻结最终图层，保证后续从物品恢复时，预览和星体含义一致
        custom.put("StarDesign", finalizedStarDesign(design).save());
        // 名字单独写进 CustomData，而不是直接依赖 CUSTOM_NAME。
        // 这样配方材料列表、背包选星列表都能稳定读到“星体名字”，
        // 不会被 hover name 覆写规则影响。
        custom.putString(STAR_NAME, resolvePrimaryStarName(design));
        // 名字颜色也单独存一份，保证手动命名的颜色可以稳定保留。
        custom.putInt(STAR_NAME_COLOR, design.customNameColor());
        // The key is left out rather than written as false, so readers must treat a missing key as
        // no underwater burst.
        if (containsUnderwaterEffect(design)) {
            custom.putBoolean(UNDERWATER_BURST, true);
        }
        // The payload is nested under CUSTOM_DATA_ROOT, which is the only place
        // readWorkbenchCustom and hasUnderwaterBurst look.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(wrapCustom(custom)));
        return stack;
    }

    /**
     * Works on a save/load copy so that setCustomName does not change the caller's design. The
     * name is made unique against the base names of every firework star in the inventory: with
     * "红色烟火之星" and "红色烟火之星2" already held, the new star becomes "红色烟火之星3".
     */
    public static ItemStack createStar(Player player, FireworkStarDesign design) {
        FireworkStarDesign copy = FireworkStarDesign.load(design.save());
        copy.setCustomName(makeUniqueName(resolvePrimaryStarName(copy), collectPlayerStarNames(player)));
        return createStar(copy);
    }

    /**
     * Returns EMPTY when no star is selected, or when none of the selected snapshots can be
     * decoded into an explosion.
     */
    public static ItemStack createRocket(FireworkRocketDesign design) {
        if (design.selectedStars().isEmpty()) {
            return ItemStack.EMPTY;
        }

        List<FireworkExplosion> explosions = new ArrayList<>();
        // The underwater flag starts from the rocket's own heart-of-the-sea count; after that a
        // selected star can only turn it on, never off.
        boolean underwater = design.rocketMaterials().get(MaterialDefinition.HEART_OF_THE_SEA) > 0;
        // 火箭烟花里真正需要的是“每颗被选星体的爆炸数据”。
        // 这里把星体保存下来的自定义快照重新转成原版组件，保证颜色、形状和闪烁尾迹都照常生效。
        for (CompoundTag starTag : design.selectedStars()) {
            // A snapshot with neither StarDesign nor Shape decodes to null and is skipped, but its
            // underwater flag is still honored below.
            FireworkExplosion explosion = decodeSelectedStar(starTag);
            if (explosion != null) {
                explosions.add(explosion);
            }
            if (starTag.getBoolean(UNDERWATER_BURST)) {
                underwater = true;
            }
        }
        if (explosions.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // Stack size follows the paper count with a floor of one: 3 paper gives 3 rockets, 0 paper
        // still gives 1.
        ItemStack stack = new ItemStack(Items.FIREWORK_ROCKET, Math.max(1, design.rocketMaterials().get(MaterialDefinition.PAPER)));
        stack.set(DataComponents.FIREWORKS, new Fireworks(design.flightDuration(), explosions));

        CompoundTag custom = new CompoundTag();
        // 保存完整火箭设计，方便再次进入工作台继续编辑
        custom.put("RocketDesign", design.save());
        if (underwater) {
            custom.putBoolean(UNDERWATER_BURST, true);
        }
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(wrapCustom(custom)));
        return stack;
    }

    /**
     * One single-dye star per dye material comes first, in MaterialDefinition declaration order,
     * then each firework star from the inventory in slot order. The whole list is then given
     * unique display names.
     */
    public static List<ItemStack> collectSelectableStars(Player player) {
        List<ItemStack> stars = new ArrayList<>();
        // 每种染料都生成一颗单色星体，放在列表最前面，
        // 之后才是背包里已有的烟火之星。
        for (MaterialDefinition definition : MaterialDefinition.values()) {
            if (!definition.isDye()) {
                continue;
            }
            FireworkStarDesign design = new FireworkStarDesign();
            design.addMaterial(definition, 1);
            stars.add(createStar(design));
        }

        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.is(Items.FIREWORK_STAR)) {
                // Only a one-count copy is collected, so the renaming done later never touches the
                // stack in the inventory.
                stars.add(stack.copyWithCount(1));
            }
        }
        return createUniqueDisplayCopies(stars);
    }

    /**
     * Returns an empty tag when the stack has no explosion component, and such a tag later decodes
     * to null. The vanilla fields are stored so that decodeSelectedStar can rebuild the explosion
     * even when no StarDesign is present.
     */
    public static CompoundTag snapshotSelectedStar(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        FireworkExplosion explosion = stack.get(DataComponents.FIREWORK_EXPLOSION);
        if (explosion == null) {
            return tag;
        }
        // Stored by enum name; decodeSelectedStar reads it back with Shape.valueOf.
        tag.putString("Shape", explosion.shape().name());
        tag.putIntArray("Colors", explosion.colors().toIntArray());
        tag.putIntArray("FadeColors", explosion.fadeColors().toIntArray());
        tag.putBoolean("Trail", explosion.hasTrail());
        tag.putBoolean("Twinkle", explosion.hasTwinkle());
        // Goes through resolveStackBaseName's fallbacks, so even a vanilla star gets a dye-based
        // name here; only a blank result is left out.
        String name = resolveStackBaseName(stack);
        if (!name.isBlank()) {
            tag.putString(STAR_NAME, name);
        }
        // 存一份颜色到快照里，之后可直接复用，不需要再从星体重新推算。
        int color = resolveStackNameColor(stack);
        // A negative color means no custom color, and -1 is what resolveStackNameColor returns
        // when it finds nothing, so the key is left out then.
        if (color >= 0) {
            tag.putInt(STAR_NAME_COLOR, color);
        }
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag copied = customData.copyTag();
            if (copied.contains(CUSTOM_DATA_ROOT)) {
                CompoundTag root = copied.getCompound(CUSTOM_DATA_ROOT);
                // When the root exists the flag is always written, as false if the item lacks it;
                // when there is no root the key is absent.
                tag.putBoolean(UNDERWATER_BURST, root.getBoolean(UNDERWATER_BURST));
                // 把完整星体设计也带进快照，方便火箭侧恢复更精细的图层含义
                if (root.contains("StarDesign")) {
                    // The design is finalized first, so the current unlayered materials count as
                    // the last layer when the rocket side reads the design.
                    tag.put("StarDesign", finalizedStarDesign(FireworkStarDesign.load(root.getCompound("StarDesign"))).save());
                }
            }
        }
        return tag;
    }

    /**
     * Builds one display star per snapshot in order, then appends numeric suffixes to repeated
     * names so the entries can be told apart.
     */
    public static List<ItemStack> createSelectedStarDisplayStacks(List<CompoundTag> selectedStars) {
        List<ItemStack> stacks = new ArrayList<>(selectedStars.size());
        for (CompoundTag tag : selectedStars) {
            stacks.add(selectedStarDisplayStack(tag));
        }
        return createUniqueDisplayCopies(stacks);
    }

    /**
     * Returns a bare firework star with no explosion, name or custom data when the tag cannot be
     * decoded.
     */
    public static ItemStack selectedStarDisplayStack(CompoundTag tag) {
        ItemStack stack = new ItemStack(Items.FIREWORK_STAR);
        FireworkExplosion explosion = decodeSelectedStar(tag);
        if (explosion == null) {
            return stack;
        }
        stack.set(DataComponents.FIREWORK_EXPLOSION, explosion);
        // 把名字和命名色保存在可选项自己的 CustomData 上，保证后面根据命名规则动态改名时
        // 仍然能稳定恢复名字和颜色，而不是退回默认物品名。
        CompoundTag custom = new CompoundTag();
        // Only keys present in the tag are copied, but the root is always written, so
        // resolveStackBaseName finds the stored name before it falls back to the hover name.
        if (tag.contains(STAR_NAME)) {
            custom.putString(STAR_NAME, tag.getString(STAR_NAME));
        }
        if (tag.contains(STAR_NAME_COLOR)) {
            custom.putInt(STAR_NAME_COLOR, tag.getInt(STAR_NAME_COLOR));
        }
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(wrapCustom(custom)));
        // -1 stands for no stored color, which makes applyStarDisplayName leave the name unstyled.
        int color = tag.contains(STAR_NAME_COLOR) ? tag.getInt(STAR_NAME_COLOR) : -1;
        applyStarDisplayName(stack, tag.contains(STAR_NAME) ? tag.getString(STAR_NAME) : DEFAULT_STAR_NAME, color);
        return stack;
    }

    /**
     * Dyes are ranked by their total count across the current materials and all layers; one dye
     * gives "<color>烟火之星", two or more give the top two color names joined, and none gives the
     * default.
     */
    public static String suggestStarName(FireworkStarDesign design) {
        List<MaterialDefinition> colors = dominantColorsFromDesign(design);
        return buildColorBasedName(colors);
    }

    /**
     * Uses the top-ranked dye's color, and white 0xFFFFFF when the design has no dye.
     */
    public static int suggestNameColor(FireworkStarDesign design) {
        List<MaterialDefinition> colors = dominantColorsFromDesign(design);
        return colors.isEmpty() ? 0xFFFFFF : colors.getFirst().colorValue();
    }

    /**
     * Same base as resolvePrimaryStarName, made unique against every firework star currently in
     * the player's inventory.
     */
    public static String suggestUniqueStarName(Player player, FireworkStarDesign design) {
        String base = design.customName().isBlank() ? suggestStarName(design) : design.customName();
        return makeUniqueName(base, collectPlayerStarNames(player));
    }

    public static boolean hasUnderwaterBurst(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return false;
        }
        CompoundTag copied = customData.copyTag();
        return copied.contains(CUSTOM_DATA_ROOT) && copied.getCompound(CUSTOM_DATA_ROOT).getBoolean(UNDERWATER_BURST);
    }

    /**
     * True when the root holds either a star design or a rocket design.
     */
    public static boolean isWorkbenchFirework(ItemStack stack) {
        CompoundTag custom = readWorkbenchCustom(stack);
        return custom.contains("StarDesign") || custom.contains("RocketDesign");
    }

    /**
     * Returns the workbench root as a copy; this is an empty tag when the item carries no
     * workbench data.
     */
    public static CompoundTag workbenchCustom(ItemStack stack) {
        return readWorkbenchCustom(stack).copy();
    }

    /**
     * Returns the finalized stored star design, or null when the item has none.
     */
    public static FireworkStarDesign readStarDesign(ItemStack stack) {
        return readStoredStarDesign(stack);
    }

    /**
     * Returns null when no rocket design is stored; otherwise the saved design is loaded as is.
     */
    public static FireworkRocketDesign readRocketDesign(ItemStack stack) {
        CompoundTag custom = readWorkbenchCustom(stack);
        if (custom.contains("RocketDesign")) {
            return FireworkRocketDesign.load(custom.getCompound("RocketDesign"));
        }
        return null;
    }

    /**
     * Reads from a snapshot tag rather than an item; snapshots taken from stars without a stored
     * design have no StarDesign key and give null.
     */
    public static FireworkStarDesign readSelectedStarDesign(CompoundTag tag) {
        if (tag.contains("StarDesign")) {
            return finalizedStarDesign(FireworkStarDesign.load(tag.getCompound("StarDesign")));
        }
        return null;
    }

    /**
     * Sums counts across all gradient layers plus the current materials: layers with 2 and 1 red
     * dye and current materials of 1 gunpowder give red 3 and gunpowder 1.
     */
    public static Map<MaterialDefinition, Integer> requiredStarMaterials(FireworkStarDesign design) {
        EnumMap<MaterialDefinition, Integer> required = new EnumMap<>(MaterialDefinition.class);
        if (design.gradients().isEmpty()) {
            mergeRequired(required, design.currentMaterials());
            return required;
        }
        for (FireworkGradientLayer layer : design.gradients()) {
            mergeRequired(required, layer.materials());
        }
        mergeRequired(required, design.currentMaterials());
        return required;
    }

    /**
     * Copies the rocket materials allowed in ROCKET mode. Gunpowder is then set from
     * gunpowderCostForCraft, and paper is forced to at least one, overwriting any copied paper
     * count.
     */
    public static Map<MaterialDefinition, Integer> requiredRocketMaterials(FireworkRocketDesign design) {
        EnumMap<MaterialDefinition, Integer> required = new EnumMap<>(MaterialDefinition.class);
        for (Map.Entry<MaterialDefinition, Integer> entry : design.rocketMaterials().entries()) {
            MaterialDefinition definition = entry.getKey();
            if (!definition.allowedIn(WorkbenchMode.ROCKET) || definition == MaterialDefinition.GUNPOWDER) {
                continue;
            }
            required.put(definition, entry.getValue());
        }
        // 火药不直接取火药格的数量，而是由火箭设计推导出一次合成的消耗量。
        required.put(MaterialDefinition.GUNPOWDER, FireworkRocketDesign.gunpowderCostForCraft(design));
        required.put(MaterialDefinition.PAPER, Math.max(1, design.rocketMaterials().get(MaterialDefinition.PAPER)));
        return required;
    }

    /**
     * Players with infinite materials pass without losing items. Otherwise every requirement is
     * checked first and removal runs only if all pass, so a shortfall returns false with the
     * inventory unchanged.
     */
    public static boolean consumeMaterials(Player player, Map<MaterialDefinition, Integer> required) {
        if (player.hasInfiniteMaterials()) {
            return true;
        }
        for (Map.Entry<MaterialDefinition, Integer> entry : required.entrySet()) {
            if (countItem(player, entry.getKey()) < entry.getValue()) {
                return false;
            }
        }
        for (Map.Entry<MaterialDefinition, Integer> entry : required.entrySet()) {
            removeItems(player, entry.getKey(), entry.getValue());
        }
        return true;
    }

    /**
     * Adds up the stack sizes of every inventory slot whose item matches the material.
     */
    private static int countItem(Player player, MaterialDefinition definition) {
        int total = 0;
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.is(definition.item())) {
                total += stack.getCount();
            }
        }
        return total;
    }

    /**
     * Takes items from the lowest slot onward and stops once the amount is reached; each stack
     * shrinks by at most its own count.
     */
    private static void removeItems(Player player, MaterialDefinition definition, int amount) {
        Inventory inventory = player.getInventory();
        int remaining = amount;
        for (int slot = 0; slot < inventory.getContainerSize() && remaining > 0; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.is(definition.item())) {
                int taken = Math.min(remaining, stack.getCount());
                stack.shrink(taken);
                remaining -= taken;
            }
        }
    }

    /**
     * 复制一份设计，并把“尚未分层的当前材料”补记为最后一个图层，
     * 原设计本身不会被修改。
     */
    static FireworkStarDesign finalizedStarDesign(FireworkStarDesign design) {
        // The save/load round trip gives an independent copy; pushGradient runs only when there
        // are current materials to add as a layer.
        FireworkStarDesign copy = FireworkStarDesign.load(design.save());
        if (!copy.currentMaterials().isEmpty()) {
            copy.pushGradient();
        }
        return copy;
    }

    /**
     * A design with no current materials and no layers makes createStar return EMPTY.
     */
    private static boolean isStarDesignEmpty(FireworkStarDesign design) {
        return design.currentMaterials().isEmpty() && design.gradients().isEmpty();
    }

    private static MaterialCounter resolveBaseLayer(FireworkStarDesign design) {
        // 有渐变图层时以第一层为基准，否则使用当前材料。
        return design.gradients().isEmpty() ? design.currentMaterials() : design.gradients().getFirst().materials();
    }

    /**
     * True when heart of the sea appears in the base layer, any gradient layer or the current
     * materials.
     */
    private static boolean containsUnderwaterEffect(FireworkStarDesign design) {
        if (resolveBaseLayer(design).get(MaterialDefinition.HEART_OF_THE_SEA) > 0) {
            return true;
        }
        for (FireworkGradientLayer gradient : design.gradients()) {
            if (gradient.materials().get(MaterialDefinition.HEART_OF_THE_SEA) > 0) {
                return true;
            }
        }
        return design.currentMaterials().get(MaterialDefinition.HEART_OF_THE_SEA) > 0;
    }

    /**
     * A blank custom name falls back to the dye-based suggestion.
     */
    private static String resolvePrimaryStarName(FireworkStarDesign design) {
        return design.customName().isBlank() ? suggestStarName(design) : design.customName();
    }

    /**
     * Adds each counter entry into the map; Integer::sum adds counts for materials already
     * present.
     */
    private static void mergeRequired(Map<MaterialDefinition, Integer> required, MaterialCounter counter) {
        for (Map.Entry<MaterialDefinition, Integer> entry : counter.entries()) {
            required.merge(entry.getKey(), entry.getValue(), Integer::sum);
        }
    }

    /**
     * Repeats each dye's color once per unit of count: 2 red and 1 blue give [red, red, blue].
     * White is used when there is no dye.
     */
    private static IntArrayList collectColors(MaterialCounter counter) {
        IntArrayList colors = new IntArrayList();
        for (Map.Entry<MaterialDefinition, Integer> entry : counter.entries()) {
            if (!entry.getKey().isDye()) {
                continue;
            }
            for (int index = 0; index < entry.getValue(); index++) {
                colors.add(entry.getKey().colorValue());
            }
        }
        if (colors.isEmpty()) {
            colors.add(0xFFFFFF);
        }
        return colors;
    }

    /**
     * Wraps the layer's first dye color, brightened, in a one-element list; with no dye the white
     * fallback stays white, because each 255 channel is capped at 255.
     */
    private static IntArrayList collectVanillaLayerColor(MaterialCounter counter) {
        IntArrayList colors = new IntArrayList();
        colors.add(brightenVanillaColor(firstDyeColor(counter, 0xFFFFFF)));
        return colors;
    }

    /**
     * A design without layers uses raw palette colors; any layered design uses one brightened
     * color per layer instead.
     */
    private static IntArrayList collectVanillaGradientColors(FireworkStarDesign design) {
        if (design.gradients().isEmpty() && !design.currentMaterials().isEmpty()) {
            return collectVanillaPaletteColors(design.currentMaterials());
        }
        IntArrayList colors = new IntArrayList();
        if (!design.gradients().isEmpty()) {
            for (FireworkGradientLayer layer : design.gradients()) {
                appendVanillaLayerColor(colors, layer.materials());
            }
        }
        if (!design.currentMaterials().isEmpty()) {
            appendVanillaLayerColor(colors, design.currentMaterials());
        }
        // Only reached when both the layers and the current materials are empty; the base layer
        // then has no dye, so the list becomes brightened white.
        if (colors.isEmpty()) {
            appendVanillaLayerColor(colors, resolveBaseLayer(design));
        }
        return compactVanillaColors(colors);
    }

    /**
     * Adds one raw color per distinct dye in entry order, whatever its count; white is used when
     * there is no dye.
     */
    private static IntArrayList collectVanillaPaletteColors(MaterialCounter counter) {
        IntArrayList colors = new IntArrayList();
        for (Map.Entry<MaterialDefinition, Integer> entry : counter.entries()) {
            if (entry.getKey().isDye()) {
                colors.add(entry.getKey().colorValue());
            }
        }
        if (colors.isEmpty()) {
            colors.add(0xFFFFFF);
        }
        return colors;
    }

    /**
     * Returns an empty list only when the design has neither current materials nor layers.
     */
    private static IntArrayList collectVanillaEndpointFadeColor(FireworkStarDesign design) {
        if (!design.currentMaterials().isEmpty()) {
            return collectVanillaLayerColor(design.currentMaterials());
        }
        if (!design.gradients().isEmpty()) {
            return collectVanillaLayerColor(design.gradients().getLast().materials());
        }
        return new IntArrayList();
    }

    /**
     * Takes the first dye in the counter's iteration order, not the most numerous one.
     */
    private static int firstDyeColor(MaterialCounter counter, int fallback) {
        for (Map.Entry<MaterialDefinition, Integer> entry : counter.entries()) {
            if (entry.getKey().isDye()) {
                return entry.getKey().colorValue();
            }
        }
        return fallback;
    }

    /**
     * A color equal to the last one in the list is skipped, so layers red, red, blue become [red,
     * blue].
     */
    private static void appendVanillaLayerColor(IntArrayList colors, MaterialCounter counter) {
        int color = brightenVanillaColor(firstDyeColor(counter, 0xFFFFFF));
        if (colors.isEmpty() || colors.getInt(colors.size() - 1) != color) {
            colors.add(color);
        }
    }

    /**
     * Longer lists are sampled at four evenly spaced indices, both ends included: for six colors
     * these are round(0)=0, round(1.67)=2, round(3.33)=3 and round(5)=5.
     */
    private static IntArrayList compactVanillaColors(IntArrayList colors) {
        if (colors.size() <= 4) {
            return colors;
        }
        IntArrayList compact = new IntArrayList();
        for (int index = 0; index < 4; index++) {
            int sourceIndex = Math.round(index * (colors.size() - 1) / 3.0F);
            compact.add(colors.getInt(sourceIndex));
        }
        return compact;
    }

    /**
     * Brightens each 8-bit channel separately and rebuilds a 24-bit RGB value, so any bits above
     * blue, green and red are dropped.
     */
    private static int brightenVanillaColor(int color) {
        int red = brightenChannel((color >> 16) & 0xFF);
        int green = brightenChannel((color >> 8) & 0xFF);
        int blue = brightenChannel(color & 0xFF);
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Scales by 1.18, adds 18 and caps at 255: 0 becomes 18, 100 becomes 136, 200 becomes 254, and
     * 210 would be 265 so it is capped to 255.
     */
    private static int brightenChannel(int channel) {
        return Math.min(255, (int) (channel * 1.18F + 18.0F));
    }

    /**
     * Starts from SMALL_BALL and keeps the highest-priority shape found across all layers and the
     * current materials.
     */
    static FireworkExplosion.Shape resolveShape(FireworkStarDesign design) {
        Shape shape = Shape.SMALL_BALL;
        for (FireworkGradientLayer layer : design.gradients()) {
            shape = strongerShape(shape, resolveShape(layer.materials()));
        }
        shape = strongerShape(shape, resolveShape(design.currentMaterials()));
        return shape;
    }

    /**
     * Feather in the first layer (or in the current materials when unlayered) returns STAR at
     * once, even when a later layer would give BURST or CREEPER.
     */
    private static FireworkExplosion.Shape resolveVanillaShape(FireworkStarDesign design) {
        if (startsWithMaterial(design, MaterialDefinition.FEATHER)) {
            return Shape.STAR;
        }
        return resolveShape(design);
    }

    static FireworkExplosion.Shape resolveShape(MaterialCounter counter) {
        return LayerShapeResolver.resolveShape(counter);
    }

    /**
     * The candidate replaces the current shape only when its priority is strictly higher.
     */
    private static FireworkExplosion.Shape strongerShape(FireworkExplosion.Shape current, FireworkExplosion.Shape candidate) {
        return shapePriority(candidate) > shapePriority(current) ? candidate : current;
    }

    /**
     * Ranking used by strongerShape: SMALL_BALL lowest, CREEPER highest.
     */
    private static int shapePriority(FireworkExplosion.Shape shape) {
        return switch (shape) {
            case SMALL_BALL -> 0;
            case LARGE_BALL -> 1;
            case STAR -> 2;
            case BURST -> 3;
            case CREEPER -> 4;
        };
    }

    private static boolean hasMaterial(FireworkStarDesign design, MaterialDefinition material) {
        if (design.currentMaterials().get(material) > 0) {
            return true;
        }
        for (FireworkGradientLayer layer : design.gradients()) {
            if (layer.materials().get(material) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at the first gradient layer when layers exist, otherwise at the current
     * materials.
     */
    private static boolean startsWithMaterial(FireworkStarDesign design, MaterialDefinition material) {
        if (!design.gradients().isEmpty()) {
            return design.gradients().getFirst().materials().get(material) > 0;
        }
        return design.currentMaterials().get(material) > 0;
    }

    private static CompoundTag wrapCustom(CompoundTag payload) {
        CompoundTag root = new CompoundTag();
        root.put(CUSTOM_DATA_ROOT, payload);
        return root;
    }

    /**
     * A null or blank name returns without setting CUSTOM_NAME, so any existing name stays.
     */
    private static void applyStarDisplayName(ItemStack stack, String name, int color) {
        if (name == null || name.isBlank()) {
            return;
        }
        Component component = Component.literal(name);
        if (color >= 0) {
            component = component.copy().withStyle(style -> style.withColor(color));
        }
        stack.set(DataComponents.CUSTOM_NAME, component);
    }

    /**
     * The first stack with a given base name keeps it and later ones get the running count
     * appended: three stars named "红色烟火之星" become "红色烟火之星", "红色烟火之星2" and "红色烟火之星3". Only
     * CUSTOM_NAME changes; the stored STAR_NAME keeps the base name.
     */
    private static List<ItemStack> createUniqueDisplayCopies(List<ItemStack> source) {
        List<ItemStack> copies = new ArrayList<>(source.size());
        Map<String, Integer> counts = new HashMap<>();
        for (ItemStack original : source) {
            ItemStack copy = original.copyWithCount(1);
            String baseName = resolveStackBaseName(copy);
            int nextIndex = counts.merge(baseName, 1, Integer::sum);
            String uniqueName = nextIndex == 1 ? baseName : baseName + nextIndex;
            applyStarDisplayName(copy, uniqueName, resolveStackNameColor(copy));
            copies.add(copy);
        }
        return copies;
    }

    /**
     * Tries, in order: the stored STAR_NAME, the stored design's name, a hover name that differs
     * from the plain star item name, a dye-based name from the explosion, and finally the hover
     * name or default. The stored name wins, so suffixed display names still resolve to their
     * base.
     */
    private static String resolveStackBaseName(ItemStack stack) {
        CompoundTag custom = readWorkbenchCustom(stack);
        if (custom.contains(STAR_NAME)) {
            return custom.getString(STAR_NAME);
        }
        FireworkStarDesign storedDesign = readStoredStarDesign(stack);
        if (storedDesign != null) {
            return resolvePrimaryStarName(storedDesign);
        }
        String hoverName = stack.getHoverName().getString().trim();
        if (!hoverName.isEmpty() && !hoverName.equals(Items.FIREWORK_STAR.getDescription().getString())) {
            return hoverName;
        }
        FireworkExplosion explosion = stack.get(DataComponents.FIREWORK_EXPLOSION);
        if (explosion != null) {
            return buildColorBasedName(dominantColorsFromExplosion(explosion));
        }
        // Only reached without an explosion; here the hover name is either empty or the plain item
        // name.
        return hoverName.isEmpty() ? DEFAULT_STAR_NAME : hoverName;
    }

    /**
     * Tries the stored design's own color when it is zero or more, then the stored STAR_NAME_COLOR
     * (which may be negative), then the color of the explosion's dominant dye, and otherwise
     * returns -1.
     */
    private static int resolveStackNameColor(ItemStack stack) {
        FireworkStarDesign storedDesign = readStoredStarDesign(stack);
        if (storedDesign != null && storedDesign.customNameColor() >= 0) {
            return storedDesign.customNameColor();
        }
        CompoundTag custom = readWorkbenchCustom(stack);
        if (custom.contains(STAR_NAME_COLOR)) {
            return custom.getInt(STAR_NAME_COLOR);
        }
        FireworkExplosion explosion = stack.get(DataComponents.FIREWORK_EXPLOSION);
        if (explosion != null && !dominantColorsFromExplosion(explosion).isEmpty()) {
            return dominantColorsFromExplosion(explosion).getFirst().colorValue();
        }
        return -1;
    }

    /**
     * Returns a finalized design, so the current materials show up as the last layer, or null when
     * no design is stored.
     */
    private static FireworkStarDesign readStoredStarDesign(ItemStack stack) {
        CompoundTag custom = readWorkbenchCustom(stack);
        if (custom.contains("StarDesign")) {
            return finalizedStarDesign(FireworkStarDesign.load(custom.getCompound("StarDesign")));
        }
        return null;
    }

    /**
     * Never returns null; an item without custom data or without the root yields a fresh empty
     * tag.
     */
    private static CompoundTag readWorkbenchCustom(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return new CompoundTag();
        }
        CompoundTag copied = customData.copyTag();
        return copied.contains(CUSTOM_DATA_ROOT) ? copied.getCompound(CUSTOM_DATA_ROOT) : new CompoundTag();
    }

    /**
     * Collects the base name of every firework star in the inventory, duplicates included.
     */
    private static List<String> collectPlayerStarNames(Player player) {
        List<String> names = new ArrayList<>();
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.is(Items.FIREWORK_STAR)) {
                names.add(resolveStackBaseName(stack));
            }
        }
        return names;
    }

    /**
     * Null or blank becomes the default, and other names are trimmed. A taken name gets the
     * smallest free suffix from 2 upward: with {A, A2} used, A becomes A3.
     */
    public static String makeUniqueName(String baseName, Collection<String> existingNames) {
        String normalized = baseName == null || baseName.isBlank() ? DEFAULT_STAR_NAME : baseName.trim();
        Set<String> used = new HashSet<>(existingNames);
        if (!used.contains(normalized)) {
            return normalized;
        }
        int suffix = 2;
        while (used.contains(normalized + suffix)) {
            suffix++;
        }
        return normalized + suffix;
    }

    /**
     * Each dye's weight is its total count over the current materials and every layer.
     */
    private static List<MaterialDefinition> dominantColorsFromDesign(FireworkStarDesign design) {
        EnumMap<MaterialDefinition, Integer> weights = new EnumMap<>(MaterialDefinition.class);
        collectDyeWeights(weights, design.currentMaterials());
        for (FireworkGradientLayer gradient : design.gradients()) {
            collectDyeWeights(weights, gradient.materials());
        }
        return sortColors(weights);
    }

    /**
     * Each explosion color adds 2 to its nearest dye and each fade color adds 1: colors [red] with
     * fades [blue] rank red (2) before blue (1).
     */
    private static List<MaterialDefinition> dominantColorsFromExplosion(FireworkExplosion explosion) {
        EnumMap<MaterialDefinition, Integer> weights = new EnumMap<>(MaterialDefinition.class);
        for (int color : explosion.colors()) {
            nearestDye(color).ifPresent(dye -> weights.merge(dye, 2, Integer::sum));
        }
        for (int color : explosion.fadeColors()) {
            nearestDye(color).ifPresent(dye -> weights.merge(dye, 1, Integer::sum));
        }
        return sortColors(weights);
    }

    private static void collectDyeWeights(Map<MaterialDefinition, Integer> weights, MaterialCounter counter) {
        for (Map.Entry<MaterialDefinition, Integer> entry : counter.entries()) {
            if (entry.getKey().isDye()) {
                weights.merge(entry.getKey(), entry.getValue(), Integer::sum);
            }
        }
    }

    /**
     * Sorts by weight from high to low, and ties by the dyes' declaration order.
     */
    private static List<MaterialDefinition> sortColors(Map<MaterialDefinition, Integer> weights) {
        return weights.entrySet().stream()
                .sorted(Map.Entry.<MaterialDefinition, Integer>comparingByValue(Comparator.reverseOrder())
                        .thenComparing(entry -> entry.getKey().ordinal()))
                .map(Map.Entry::getKey)
                .toList();
    }

    /**
     * Uses squared RGB distance, and the strict less-than keeps the earliest dye on ties; the
     * result is empty only when no material is a dye.
     */
    private static Optional<MaterialDefinition> nearestDye(int color) {
        MaterialDefinition best = null;
        long bestDistance = Long.MAX_VALUE;
        for (MaterialDefinition definition : MaterialDefinition.values()) {
            if (!definition.isDye()) {
                continue;
            }
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;
            int targetRed = (definition.colorValue() >> 16) & 0xFF;
            int targetGreen = (definition.colorValue() >> 8) & 0xFF;
            int targetBlue = definition.colorValue() & 0xFF;
            long distance = square(red - targetRed) + square(green - targetGreen) + square(blue - targetBlue);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = definition;
            }
        }
        return Optional.ofNullable(best);
    }

    private static long square(int value) {
        return (long) value * value;
    }

    /**
     * At most the two top-ranked colors go into the name.
     */
    private static String buildColorBasedName(List<MaterialDefinition> colors) {
        if (colors.isEmpty()) {
            return DEFAULT_STAR_NAME;
        }
        if (colors.size() == 1) {
            return colorName(colors.getFirst()) + "烟火之星";
        }
        return colorName(colors.get(0)) + colorName(colors.get(1)) + "烟火之星";
    }

    /**
     * Non-dye materials map to an empty string.
     */
    private static String colorName(MaterialDefinition definition) {
        return switch (definition) {
            case WHITE_DYE -> "白色";
            case ORANGE_DYE -> "橙色";
            case MAGENTA_DYE -> "品红色";
            case LIGHT_BLUE_DYE -> "淡蓝色";
            case YELLOW_DYE -> "黄色";
            case LIME_DYE -> "黄绿色";
            case PINK_DYE -> "粉色";
            case GRAY_DYE -> "灰色";
            case LIGHT_GRAY_DYE -> "淡灰色";
            case CYAN_DYE -> "青色";
            case PURPLE_DYE -> "紫色";
            case BLUE_DYE -> "蓝色";
            case BROWN_DYE -> "棕色";
            case GREEN_DYE -> "绿色";
            case RED_DYE -> "红色";
            case BLACK_DYE -> "黑色";
            default -> "";
        };
    }

    /**
     * A stored StarDesign wins, and the explosion is recomputed with the same rules as createStar;
     * otherwise the stored vanilla fields are used.
     */
    private static FireworkExplosion decodeSelectedStar(CompoundTag tag) {
        if (tag.contains("StarDesign")) {
            FireworkStarDesign design = FireworkStarDesign.load(tag.getCompound("StarDesign"));
            return new FireworkExplosion(
                    resolveVanillaShape(design),
                    collectVanillaGradientColors(design),
                    collectVanillaEndpointFadeColor(design),
                    hasMaterial(design, MaterialDefinition.DIAMOND),
                    hasMaterial(design, MaterialDefinition.GLOWSTONE_DUST)
            );
        }
        // Without Shape the snapshot holds nothing usable, so callers get null and skip it or show
        // a bare star.
        if (!tag.contains("Shape")) {
            return null;
        }
        // An unknown Shape name makes Shape.valueOf throw IllegalArgumentException; missing color
        // arrays read as empty lists and missing booleans as false.
        return new FireworkExplosion(
                Shape.valueOf(tag.getString("Shape")),
                new IntArrayList(tag.getIntArray("Colors")),
                new IntArrayList(tag.getIntArray("FadeColors")),
                tag.getBoolean("Trail"),
                tag.getBoolean("Twinkle")
        );
    }
}
