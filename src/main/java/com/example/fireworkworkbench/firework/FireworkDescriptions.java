/*
 * Builds the player-facing text for workbench fireworks: a condensed, coloured item tooltip and a
 * written book with full details, plus helpers that flatten a rocket's stars into gradient layers
 * and pull dye colours from material counts. Both the tooltip and the book first try to read the
 * stack as a star design and fall back to a rocket design only when that fails. Layer listings go
 * through orderedLayers, which numbers the stored gradients from 1 and appends the in-progress
 * current materials as a final layer when they are non-empty. Book text is collected as plain
 * lines and then cut into pages by section headings and by line and character limits.
 */
package com.example.fireworkworkbench.firework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

public final class FireworkDescriptions {
    /**
     * Caps how many of a rocket's stars get their own tooltip line; any further stars are reported
     * only as a count.
     */
    private static final int MAX_TOOLTIP_STARS = 3;
    /**
     * Page limits for splitPages: a page closes once it holds this many lines, or when the next
     * line would push the built text past BOOK_MAX_CHARS characters (counting the newlines already
     * appended).
     */
    private static final int BOOK_MAX_LINES = 8;
    private static final int BOOK_MAX_CHARS = 170;

    private FireworkDescriptions() {
    }

    /**
     * Only workbench fireworks are rewritten; for any other stack the tooltip is left untouched.
     */
    public static void appendCompressedTooltip(ItemStack stack, List<Component> tooltip) {
        if (!FireworkItemFactory.isWorkbenchFirework(stack)) {
            return;
        }
        // Keeps just the first entry and drops everything after it before the workbench lines are
        // added; a list of size 0 or 1 is not changed.
        if (tooltip.size() > 1) {
            tooltip.subList(1, tooltip.size()).clear();
        }
        // A readable star design wins over a rocket design, and the early return below keeps the
        // rocket branch from also running.
        FireworkStarDesign design = FireworkItemFactory.readStarDesign(stack);
        if (design != null) {
            tooltip.add(Component.literal("烟花合成台星体").withStyle(style -> style.withColor(0x9DD9FF)));
            tooltip.add(Component.literal("层数: " + layerCount(design) + " / " + shapeName(stack)).withStyle(style -> style.withColor(0xC7D2FF)));
            // Layers with empty materials produce no line, because appendLayerTooltip returns
            // early for them.
            for (DisplayLayer layer : orderedLayers(design)) {
                appendLayerTooltip(tooltip, layerLabel(layer) + " " + gradientName(layer.type()) + " 强度" + layer.strength() + " 形状:" + shapeName(layer.materials()), layer.materials());
            }
            appendSpecialEffect(stack, tooltip);
            appendTestPurposeTooltip(stack, tooltip);
            tooltip.add(Component.literal("Ctrl+右键格子生成详细说明书").withStyle(style -> style.withColor(0x8FA8D6)));
            return;
        }
        FireworkRocketDesign rocket = FireworkItemFactory.readRocketDesign(stack);
        if (rocket != null) {
            tooltip.add(Component.literal("烟花合成台火箭").withStyle(style -> style.withColor(0x9DD9FF)));
            tooltip.add(Component.literal("飞行: " + rocket.flightDuration() + " / 星体: " + rocket.selectedStars().size()).withStyle(style -> style.withColor(0xC7D2FF)));
            // Shows at most MAX_TOOLTIP_STARS stars; with 5 stars it prints entries 1 to 3, and
            // the check below adds a line saying 2 more are in the book.
            for (int i = 0; i < rocket.selectedStars().size() && i < MAX_TOOLTIP_STARS; i++) {
                CompoundTag star = rocket.selectedStars().get(i);
                // Falls back to a default name, and below to a default colour, when the stored
                // star tag lacks a name or name colour.
                String name = star.contains(FireworkItemFactory.STAR_NAME) ? star.getString(FireworkItemFactory.STAR_NAME) : "烟火之星";
                tooltip.add(Component.literal((i + 1) + ". " + name + " " + summarizeSelectedStar(star))
                        .withStyle(style -> style.withColor(star.contains(FireworkItemFactory.STAR_NAME_COLOR) ? star.getInt(FireworkItemFactory.STAR_NAME_COLOR) : 0xD8DDFF)));
            }
            if (rocket.selectedStars().size() > MAX_TOOLTIP_STARS) {
                tooltip.add(Component.literal("还有 " + (rocket.selectedStars().size() - MAX_TOOLTIP_STARS) + " 个星体，见说明书").withStyle(style -> style.withColor(0x8FA8D6)));
            }
            appendSpecialEffect(stack, tooltip);
            appendTestPurposeTooltip(stack, tooltip);
            tooltip.add(Component.literal("Ctrl+右键格子生成详细说明书").withStyle(style -> style.withColor(0x8FA8D6)));
        }
    }

    /**
     * Starts the lines with the hover name and a blank line, then appends star or rocket details;
     * the same hover name, cut to 28 characters, becomes the book title.
     */
    public static ItemStack createDetailBook(ServerPlayer player, ItemStack source) {
        List<String> lines = new ArrayList<>();
        lines.add(source.getHoverName().getString());
        lines.add("");
        FireworkStarDesign design = FireworkItemFactory.readStarDesign(source);
        if (design != null) {
            appendStarDetails(lines, design, source);
        } else {
            FireworkRocketDesign rocket = FireworkItemFactory.readRocketDesign(source);
            if (rocket != null) {
                appendRocketDetails(lines, rocket, source);
            }
        }
        // Only the two header lines means neither design could be read, so no book is produced and
        // ItemStack.EMPTY is returned.
        if (lines.size() <= 2) {
            return ItemStack.EMPTY;
        }
        List<Filterable<Component>> pages = new ArrayList<>();
        for (String page : paginateBookLines(lines)) {
            pages.add(Filterable.passThrough(Component.literal(page)));
        }
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        String title = shorten(source.getHoverName().getString(), 28);
        // The author is the requesting player's profile name, and the generation is 0.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                Filterable.passThrough(title),
                player.getGameProfile().getName(),
                0,
                pages,
                true));
        return book;
    }

    /**
     * Flattens every selected star into one layer list, skipping stars that cannot be read and
     * each star's gradient at position 0. For example, a star with 3 stored gradients and
     * non-empty current materials contributes gradients 1 and 2 plus a new layer with index 3 that
     * holds a copy of the current materials.
     */
    public static List<FireworkGradientLayer> visualLayers(FireworkRocketDesign rocket) {
        List<FireworkGradientLayer> layers = new ArrayList<>();
        for (CompoundTag selected : rocket.selectedStars()) {
            FireworkStarDesign star = FireworkItemFactory.readSelectedStarDesign(selected);
            if (star == null) {
                continue;
            }
            for (int i = 1; i < star.gradients().size(); i++) {
                layers.add(star.gradients().get(i));
            }
            if (!star.currentMaterials().isEmpty()) {
                layers.add(new FireworkGradientLayer(
                        star.gradients().size(),
                        star.currentMaterials().copy(),
                        star.currentGradientType(),
                        star.currentGradientStrength()));
            }
        }
        return layers;
    }

    /**
     * Returns the colour of the first dye in the counter's entry order, or fallback when no entry
     * is a dye.
     */
    public static int firstDyeColor(MaterialCounter materials, int fallback) {
        for (var entry : materials.entries()) {
            if (entry.getKey().isDye()) {
                return entry.getKey().colorValue();
            }
        }
        return fallback;
    }

    /**
     * Collects dye colours in entry order and stops as soon as the list reaches max entries.
     */
    public static List<Integer> dyeColors(MaterialCounter materials, int max) {
        List<Integer> colors = new ArrayList<>();
        for (var entry : materials.entries()) {
            if (!entry.getKey().isDye()) {
                continue;
            }
            colors.add(entry.getKey().colorValue());
            if (colors.size() >= max) {
                break;
            }
        }
        return colors;
    }

    /**
     * Lists layers from the finalized design, whereas the tooltip uses the design as stored. Each
     * layer adds a summary line and a materials line; the summary's "[第N层]" prefix is what
     * splitPages recognises as the start of a layer.
     */
    private static void appendStarDetails(List<String> lines, FireworkStarDesign design, ItemStack source) {
        List<DisplayLayer> layers = orderedLayers(FireworkItemFactory.finalizedStarDesign(design));
        lines.add("== 基本信息 ==");
        lines.add("类型: 烟火之星");
        lines.add("原版形状: " + shapeName(source));
        lines.add("渐变层数: " + layers.size());
        lines.add("");
        lines.add("== 渐变层 ==");
        for (DisplayLayer layer : layers) {
            lines.add(layerSummaryLine(layer));
            lines.add(compactMaterials(layer.materials()));
        }
        lines.add("");
        lines.add("== 特殊效果 ==");
        appendSpecialBookLine(source, lines);
    }

    /**
     * The rocket's special-effect line follows its materials, and each star section opens with a
     * "== 星体 N ==" heading that paginateBookLines uses to begin a new page group. Star shapes are
     * read from the display stack built from the selected-star tag.
     */
    private static void appendRocketDetails(List<String> lines, FireworkRocketDesign design, ItemStack source) {
        lines.add("== 基本信息 ==");
        lines.add("类型: 烟花火箭");
        lines.add("飞行时间: " + design.flightDuration());
        lines.add("星体数量: " + design.selectedStars().size());
        lines.add("");
        lines.add("== 火箭材料 ==");
        lines.add("火箭材料: " + compactMaterials(design.rocketMaterials()));
        appendSpecialBookLine(source, lines);
        for (int i = 0; i < design.selectedStars().size(); i++) {
            CompoundTag selected = design.selectedStars().get(i);
            lines.add("");
            lines.add("== 星体 " + (i + 1) + " ==");
            lines.add("名称: " + (selected.contains(FireworkItemFactory.STAR_NAME) ? selected.getString(FireworkItemFactory.STAR_NAME) : "烟火之星"));
            FireworkStarDesign star = FireworkItemFactory.readSelectedStarDesign(selected);
            if (star != null) {
                appendStarDetails(lines, star, FireworkItemFactory.selectedStarDisplayStack(selected));
            } else {
                lines.add(summarizeSelectedStar(selected));
            }
        }
    }

    /**
     * Splits the lines into groups at each star heading so every star starts on a fresh page,
     * pages each group with splitPages, and finally drops pages that hold only whitespace.
     */
    private static List<String> paginateBookLines(List<String> lines) {
        List<String> pages = new ArrayList<>();
        List<String> page = new ArrayList<>();
        for (String line : lines) {
            // The non-empty check prevents an empty group when a star heading is the very first
            // line.
            if (line.startsWith("== 星体 ") && !page.isEmpty()) {
                pages.addAll(splitPages(page));
                page.clear();
            }
            page.add(line);
        }
        if (!page.isEmpty()) {
            pages.addAll(splitPages(page));
        }
        pages.removeIf(FireworkDescriptions::isBlankBookPage);
        return pages;
    }

    private static List<String> splitPages(List<String> lines) {
        List<String> pages = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int lineCount = 0;
        for (String line : lines) {
            boolean startsLayer = line.startsWith("[第") && line.contains("层]");
            boolean startsCategory = "== 渐变层 ==".equals(line);
            if (startsCategory && lineCount > 0) {
                pages.add(builder.toString());
                builder = new StringBuilder();
                lineCount = 0;
            }
            if (startsLayer && lineCount > 6) {
                pages.add(builder.toString());
                builder = new StringBuilder();
                lineCount = 0;
            }
            // When the builder is empty and a single line exceeds the character limit, an empty
            // page is pushed here; paginateBookLines removes it later as blank.
            if (lineCount >= BOOK_MAX_LINES || builder.length() + line.length() > BOOK_MAX_CHARS) {
                pages.add(builder.toString());
                builder = new StringBuilder();
                lineCount = 0;
            }
            builder.append(line).append('\n');
            lineCount++;
        }
        if (!builder.isEmpty()) {
            pages.add(builder.toString());
        }
        return pages;
    }

    private static String layerSummaryLine(DisplayLayer layer) {
        // Produces text such as "[第2层] 环形3 ·shape", which matches the "[第" and "层]" test in
        // splitPages.
        return "[" + layerLabel(layer) + "] " + gradientName(layer.type()) + layer.strength() + " ·" + shapeName(layer.materials());
    }

    private static boolean isBlankBookPage(String page) {
        if (page == null || page.isBlank()) {
            return true;
        }
        for (String line : page.split("\n")) {
            if (!line.isBlank()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Skips empty material sets. Dye entries are coloured with their own dye colour, and counts
     * above 1 get a suffix, so 3 gunpowder reads "火药*3".
     */
    private static void appendLayerTooltip(List<Component> tooltip, String prefix, MaterialCounter materials) {
        if (materials.isEmpty()) {
            return;
        }
        MutableComponent line = Component.literal(prefix + ": ").withStyle(style -> style.withColor(0xD8DDFF));
        boolean first = true;
        for (var entry : materials.entries()) {
            if (!first) {
                line.append(Component.literal(", ").withStyle(style -> style.withColor(0x888EA8)));
            }
            first = false;
            int color = entry.getKey().isDye() ? entry.getKey().colorValue() : 0xD8DDFF;
            line.append(Component.literal(materialName(entry.getKey()) + (entry.getValue() > 1 ? "*" + entry.getValue() : ""))
                    .withStyle(style -> style.withColor(color)));
        }
        tooltip.add(line);
    }

    private static void appendSpecialEffect(ItemStack stack, List<Component> tooltip) {
        if (FireworkItemFactory.hasUnderwaterBurst(stack)) {
            tooltip.add(Component.literal("特殊: 水下爆发").withStyle(style -> style.withColor(0x45C6FF)));
        }
    }

    private static void appendSpecialBookLine(ItemStack stack, List<String> lines) {
        if (FireworkItemFactory.hasUnderwaterBurst(stack)) {
            lines.add("特殊效果: 水下爆发");
        }
    }

    /**
     * Adds nothing when the stack has no purpose lines; otherwise it shows them only while Shift
     * is held and shows a hint line the rest of the time.
     */
    private static void appendTestPurposeTooltip(ItemStack stack, List<Component> tooltip) {
        List<String> purposes = FireworkTestPackFactory.purposeLines(stack);
        if (purposes.isEmpty()) {
            return;
        }
        if (!Screen.hasShiftDown()) {
            tooltip.add(Component.literal("按住Shift查看测试目的").withStyle(style -> style.withColor(0x9FB7E8)));
            return;
        }
        tooltip.add(Component.literal("测试目的:").withStyle(style -> style.withColor(0xFFE6A6)));
        for (String purpose : purposes) {
            tooltip.add(Component.literal(" - " + purpose).withStyle(style -> style.withColor(0xFFEFE0)));
        }
    }

    /**
     * Summarises a star as layer count, first gradient and base shape; if the tag cannot be read
     * as a design, it falls back to the raw "Shape" string, or to an empty string.
     */
    private static String summarizeSelectedStar(CompoundTag selected) {
        FireworkStarDesign star = FireworkItemFactory.readSelectedStarDesign(selected);
        if (star != null) {
            return "层" + layerCount(star) + " " + firstGradientSummary(star) + " 形状:" + shapeName(resolveBaseMaterials(star));
        }
        return selected.contains("Shape") ? "形状: " + selected.getString("Shape") : "";
    }

    /**
     * Uses the gradient at position 1 when one exists, skipping position 0 in the same way
     * visualLayers does, and otherwise the current gradient settings.
     */
    private static String firstGradientSummary(FireworkStarDesign design) {
        if (design.gradients().size() > 1) {
            FireworkGradientLayer layer = design.gradients().get(1);
            return gradientName(layer.gradientType()) + " 强度" + layer.strength();
        }
        return gradientName(design.currentGradientType()) + " 强度" + design.currentGradientStrength();
    }

    private static int layerCount(FireworkStarDesign design) {
        return orderedLayers(design).size();
    }

    /**
     * With no ordered layers the current materials must be empty, because orderedLayers would
     * otherwise have added them, so the fallback returns an empty counter.
     */
    private static MaterialCounter resolveBaseMaterials(FireworkStarDesign design) {
        List<DisplayLayer> layers = orderedLayers(design);
        return layers.isEmpty() ? design.currentMaterials() : layers.getFirst().materials();
    }

    private record DisplayLayer(int number, MaterialCounter materials, GradientType type, int strength) {
    }

    /**
     * Numbering example: 2 stored gradients plus non-empty current materials give layers 1, 2 and
     * 3; with empty current materials only 1 and 2.
     */
    private static List<DisplayLayer> orderedLayers(FireworkStarDesign design) {
        List<DisplayLayer> output = new ArrayList<>();
        int number = 1;
        for (FireworkGradientLayer layer : design.gradients()) {
            output.add(new DisplayLayer(number++, layer.materials(), layer.gradientType(), layer.strength()));
        }
        if (!design.currentMaterials().isEmpty()) {
            output.add(new DisplayLayer(number, design.currentMaterials(), design.currentGradientType(), design.currentGradientStrength()));
        }
        return output;
    }

    private static String layerLabel(DisplayLayer layer) {
        return "第" + layer.number() + "层";
    }

    private static String compactMaterials(MaterialCounter materials) {
        if (materials.isEmpty()) {
            return "无";
        }
        List<String> parts = new ArrayList<>();
        for (var entry : materials.entries()) {
            parts.add(materialName(entry.getKey()) + (entry.getValue() > 1 ? "*" + entry.getValue() : ""));
        }
        return String.join(", ", parts);
    }

    /**
     * Reads the shape from the vanilla firework explosion component, or returns "未知" when the
     * stack has none.
     */
    private static String shapeName(ItemStack stack) {
        var explosion = stack.get(DataComponents.FIREWORK_EXPLOSION);
        if (explosion == null) {
            return "未知";
        }
        return switch (explosion.shape()) {
            case SMALL_BALL -> "小球";
            case LARGE_BALL -> "大球";
            case STAR -> "星形";
            case CREEPER -> "苦力怕";
            case BURST -> "爆裂";
        };
    }

    private static String shapeName(MaterialCounter materials) {
        return LayerShapeResolver.displayShapeName(materials);
    }

    private static String gradientName(GradientType type) {
        return switch (type) {
            case SOFT -> "柔和";
            case RING -> "环形";
            case PULSE -> "脉冲";
        };
    }

    private static String materialName(MaterialDefinition definition) {
        return switch (definition) {
            case WHITE_DYE -> "白色染料";
            case ORANGE_DYE -> "橙色染料";
            case MAGENTA_DYE -> "品红色染料";
            case LIGHT_BLUE_DYE -> "淡蓝色染料";
            case YELLOW_DYE -> "黄色染料";
            case LIME_DYE -> "黄绿色染料";
            case PINK_DYE -> "粉色染料";
            case GRAY_DYE -> "灰色染料";
            case LIGHT_GRAY_DYE -> "淡灰色染料";
            case CYAN_DYE -> "青色染料";
            case PURPLE_DYE -> "紫色染料";
            case BLUE_DYE -> "蓝色染料";
            case BROWN_DYE -> "棕色染料";
            case GREEN_DYE -> "绿色染料";
            case RED_DYE -> "红色染料";
            case BLACK_DYE -> "黑色染料";
            case GUNPOWDER -> "火药";
            case FIRE_CHARGE -> "火焰弹";
            case GOLD_NUGGET -> "金粒";
            case FEATHER -> "羽毛";
            case PHANTOM_MEMBRANE -> "幻翼膜";
            case SNOWBALL -> "雪球";
            case SKELETON_SKULL -> "骷髅头";
            case DIAMOND -> "钻石";
            case GLOWSTONE_DUST -> "荧石粉";
            case IRON_BARS -> "铁栅栏";
            case HEART_OF_THE_SEA -> "海洋之心";
            case PAPER -> "纸";
        };
    }

    /**
     * Cuts by UTF-16 char count, so a title of exactly maxLength characters is kept whole.
     */
    private static String shorten(String text, int maxLength) {
        return text.length() <= maxLength ? text : text.substring(0, maxLength);
    }
}
