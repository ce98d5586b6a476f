/*
 * Checks three outputs of FireworkDescriptions: the paged detail book for a rocket, the compressed
 * tooltip that replaces vanilla rocket lines, and the purpose text and contents of the two
 * test-pack boxes. Rockets are built through FireworkItemFactory by the rocketWith helper, and the
 * assertions read back plain strings from the book pages, tooltip components and box contents. The
 * Shift test changes static modifier-key state on Screen and must reset it in a finally block so
 * that later tests run without Shift held.
 */
package com.example.fireworkworkbench.firework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.fireworkworkbench.TestHost;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class DescriptionRulesTest {
    @Test
    void detailBookBreaksPagesAtSectionsAndWithinLimits() {
        // The detail book takes a player, so this test needs a full host world; the other tests
        // only build items.
        TestHost host = new TestHost();
        List<MaterialDefinition> allDyes = MaterialDefinition.orderedFor(WorkbenchMode.STAR).stream().filter(MaterialDefinition::isDye).toList();
        // The wide star has four material groups (skull, every dye, blue, white), and the plain
        // star has four single-dye layers, which gives the eight layer headers expected at the
        // end.
        FireworkStarDesign wide = new FireworkStarDesign();
        wide.addMaterial(MaterialDefinition.SKELETON_SKULL, 1);
        wide.pushGradient();
        // Sixteen dyes make a material line long enough to hit the character limit.
        allDyes.forEach(dye -> wide.addMaterial(dye, 2));
        wide.pushGradient();
        wide.addMaterial(MaterialDefinition.BLUE_DYE, 1);
        wide.pushGradient();
        wide.addMaterial(MaterialDefinition.WHITE_DYE, 1);
        FireworkStarDesign plain = new FireworkStarDesign();
        for (MaterialDefinition dye : allDyes.subList(0, 4)) {
            plain.addMaterial(dye, 1);
            plain.pushGradient();
        }
        // Both stars go into one rocket with two gunpowder, so the book has two star sections and
        // a gradient section.
        ItemStack rocket = rocketWith(List.of(wide, plain), 2);
        // A first line over the limit stays whole, on its own page.
        String longName = "长".repeat(171);
        // The custom name becomes the book's first line, and at 171 characters it is one over the
        // limit.
        rocket.set(DataComponents.CUSTOM_NAME, Component.literal(longName));

        List<String> pages = bookPages(FireworkDescriptions.createDetailBook(host.player, rocket));
        int layerHeaders = 0;
        Set<String> pageStarts = new HashSet<>();
        for (int index = 0; index < pages.size(); index++) {
            String page = pages.get(index);
            assertFalse(page.isBlank(), "blank page");
            // Every line, the last included, carries its own newline.
            List<String> lines = List.of(page.substring(0, page.length() - 1).split("\n", -1));
            assertTrue(lines.size() <= 8, "too many lines: " + page);
            // The 170-character limit excludes the trailing newline; the only page allowed past it
            // is one that holds just the long name.
            assertTrue(page.length() - 1 <= 170 || lines.equals(List.of(longName)), "too many characters: " + page);
            for (int i = 1; i < lines.size(); i++) {
                assertFalse(lines.get(i).startsWith("== 星体 ") || lines.get(i).equals("== 渐变层 =="), "section inside a page: " + page);
            }
            // A layer header leaves its material line only when that line would break the character limit.
            if (lines.getLast().startsWith("[第")) {
                // Reading index + 1 relies on a header line never ending the last page, and the
                // sum counts the current page's trailing newline as well.
                assertTrue(page.length() + pages.get(index + 1).split("\n")[0].length() > 170, "header cut from its materials: " + page);
            }
            // Collecting the first lines confirms that each section header opens a page of its
            // own.
            pageStarts.add(lines.getFirst());
            layerHeaders += (int) lines.stream().filter(line -> line.startsWith("[第")).count();
        }
        assertTrue(pageStarts.containsAll(List.of("== 星体 1 ==", "== 星体 2 ==", "== 渐变层 ==")), pageStarts.toString());
        assertEquals(8, layerHeaders);
    }

    @Test
    void tooltipReplacesVanillaLinesAndListsAtMostThreeStars() {
        FireworkStarDesign star = new FireworkStarDesign();
        star.addMaterial(MaterialDefinition.RED_DYE, 1);
        // Five copies of one star and no gunpowder are enough to push past the three-star listing
        // limit.
        ItemStack rocket = rocketWith(List.of(star, star, star, star, star), 0);
        // The list starts as the vanilla tooltip and is changed in place, so the name at index 0
        // must survive.
        List<Component> tooltip = new ArrayList<>(rocket.getTooltipLines());
        String name = tooltip.getFirst().getString();

        FireworkDescriptions.appendCompressedTooltip(rocket, tooltip);
        List<String> lines = tooltip.stream().map(Component::getString).toList();
        assertEquals(name, lines.getFirst());
        assertEquals("烟花合成台火箭", lines.get(1));
        assertTrue(lines.stream().noneMatch(line -> line.startsWith("Flight Duration") || line.startsWith("  ")), lines.toString());
        // Only lines numbered "1. " to "3. " count, and the two unlisted stars appear in the "还有 2
        // 个星体" summary line.
        assertEquals(3, lines.stream().filter(line -> line.matches("\\d\\. .*")).count(), lines.toString());
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("还有 2 个星体")), lines.toString());

        List<Component> starTooltip = new ArrayList<>(FireworkItemFactory.createStar(star).getTooltipLines());
        FireworkDescriptions.appendCompressedTooltip(FireworkItemFactory.createStar(star), starTooltip);
        assertEquals("烟花合成台星体", starTooltip.get(1).getString());

        ItemStack vanilla = new ItemStack(Items.FIREWORK_ROCKET);
        List<Component> vanillaTooltip = new ArrayList<>(vanilla.getTooltipLines());
        List<Component> before = List.copyOf(vanillaTooltip);
        // A plain vanilla rocket without workbench data must leave the tooltip unchanged.
        FireworkDescriptions.appendCompressedTooltip(vanilla, vanillaTooltip);
        assertEquals(before, vanillaTooltip);
    }

    @Test
    void testPackPurposesAndBoxesHoldDistinctRockets() {
        // Purpose text with blank, space-only and trailing lines should reduce to just the
        // non-blank lines ["a", "b"].
        ItemStack marked = FireworkTestPackSupport.annotate(new ItemStack(Items.FIREWORK_ROCKET), "X", 0, "a\n \n\nb\n");
        assertEquals(List.of("a", "b"), FireworkTestPackFactory.purposeLines(marked));
        assertEquals(List.of(), FireworkTestPackFactory.purposeLines(new ItemStack(Items.FIREWORK_ROCKET)));

        List<ItemStack> first = boxContents(FireworkTestPackFactory.createTestFireworksBox());
        List<ItemStack> second = boxContents(FireworkTestPack2Factory.createTest2FireworksBox());
        // The counts cover non-empty slots only, because boxContents filters out the empty ones.
        assertEquals(18, first.size());
        assertEquals(20, second.size());
        Set<String> names = new HashSet<>();
        for (ItemStack rocket : concat(first, second)) {
            assertTrue(rocket.is(Items.FIREWORK_ROCKET));
            List<String> purposes = FireworkTestPackFactory.purposeLines(rocket);
            assertFalse(purposes.isEmpty(), rocket.toString());
            assertTrue(purposes.stream().noneMatch(String::isBlank), rocket.toString());
            // Hover names must be distinct across both boxes together, not only within each box.
            assertTrue(names.add(rocket.getHoverName().getString()), "repeated name " + rocket.getHoverName().getString());
        }

        // Held Shift lists one tooltip line per purpose line.
        ItemStack twoLines = first.getFirst();
        List<Component> tooltip = new ArrayList<>(twoLines.getTooltipLines());
        // Modifier keys are static state, so they are restored in finally even when the append
        // throws.
        Screen.setModifierKeys(true, false);
        try {
            FireworkDescriptions.appendCompressedTooltip(twoLines, tooltip);
        } finally {
            Screen.setModifierKeys(false, false);
        }
        List<String> listed = tooltip.stream().map(Component::getString).filter(line -> line.startsWith(" - ")).toList();
        assertEquals(FireworkTestPackFactory.purposeLines(twoLines).stream().map(line -> " - " + line).toList(), listed);
        // The first rocket of the first box is expected to have exactly two purpose lines.
        assertEquals(2, listed.size());
    }

    private static ItemStack rocketWith(List<FireworkStarDesign> stars, int gunpowder) {
        FireworkRocketDesign design = new FireworkRocketDesign();
        design.addMaterial(MaterialDefinition.GUNPOWDER, gunpowder);
        for (FireworkStarDesign star : stars) {
            // The rocket takes a snapshot taken from a finished star item rather than the design
            // itself, which is the same path an item made at the workbench follows.
            design.addSelectedStar(FireworkItemFactory.snapshotSelectedStar(FireworkItemFactory.createStar(star)));
        }
        return FireworkItemFactory.createRocket(design);
    }

    private static List<String> bookPages(ItemStack book) {
        return book.get(DataComponents.WRITTEN_BOOK_CONTENT).pages().stream().map(page -> page.raw().getString()).toList();
    }

    private static List<ItemStack> boxContents(ItemStack box) {
        // The container component covers every slot, empty ones included, so empty stacks are
        // dropped before counting.
        return box.get(DataComponents.CONTAINER).stream().filter(stack -> !stack.isEmpty()).toList();
    }

    private static List<ItemStack> concat(List<ItemStack> first, List<ItemStack> second) {
        List<ItemStack> all = new ArrayList<>(first);
        all.addAll(second);
        return all;
    }
}
