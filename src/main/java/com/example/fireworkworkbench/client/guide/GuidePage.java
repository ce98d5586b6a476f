/*
 * A fixed, ordered list of guide pages. Each page belongs to a chapter, has a zero-based index
 * within that chapter, and may name a preview and a workbench schematic. Translation keys use
 * one-based page numbers. firstPageOf and pageCount work by scanning the list that all() builds.
 */
package com.example.fireworkworkbench.client.guide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public record GuidePage(GuideChapter chapter, int pageIndex, @Nullable GuidePreviewKind preview,
                        @Nullable WorkbenchSchematic schematic) {
    public String titleKey() {
        // Example: CH3_SHAPES with pageIndex 0 gives
        // guide.fireworkworkbench.page.ch3_shapes.1.title.
        return "guide.fireworkworkbench.page." + this.chapter.name().toLowerCase(Locale.ROOT) + "." + (this.pageIndex + 1) + ".title";
    }

    public String bodyKey() {
        return "guide.fireworkworkbench.page." + this.chapter.name().toLowerCase(Locale.ROOT) + "." + (this.pageIndex + 1) + ".body";
    }

    /**
     * Builds 23 pages in chapter order (8, 4, 3, 3, 3, 2) and returns an unmodifiable copy. The
     * list is rebuilt on every call. Only the chapter-one pages get schematics, and only its first
     * page gets INTRO.
     */
    public static List<GuidePage> all() {
        List<GuidePage> pages = new ArrayList<>();

        for (int i = 0; i < 8; i++) {
            pages.add(new GuidePage(GuideChapter.CH1_WORKBENCH, i, i == 0 ? GuidePreviewKind.INTRO : null, schematicForWorkbench(i)));
        }

        for (int i = 0; i < 4; i++) {
            pages.add(new GuidePage(GuideChapter.CH2_LAYERS, i, GuidePreviewKind.MERGE_TIMELINE, null));
        }

        for (int i = 0; i < 3; i++) {
            pages.add(new GuidePage(GuideChapter.CH3_SHAPES, i, i == 1 ? GuidePreviewKind.PRIORITY_TIE : GuidePreviewKind.SHAPE_COMPARE, null));
        }

        for (int i = 0; i < 3; i++) {
            pages.add(new GuidePage(GuideChapter.CH4_MERGE, i, i == 2 ? GuidePreviewKind.SPLIT_BURST : GuidePreviewKind.MERGE_TIMELINE, null));
        }

        for (int i = 0; i < 3; i++) {
            GuidePreviewKind matPreview = switch (i) {
                case 0 -> GuidePreviewKind.PRISMATIC;
                case 1 -> GuidePreviewKind.MODIFIERS;
                default -> GuidePreviewKind.DECORATION;
            };
            pages.add(new GuidePage(GuideChapter.CH5_MATERIALS, i, matPreview, null));
        }

        pages.add(new GuidePage(GuideChapter.CH6_CASE, 0, GuidePreviewKind.SPLIT_BURST, null));
        pages.add(new GuidePage(GuideChapter.CH6_CASE, 1, GuidePreviewKind.MERGE_TIMELINE, null));

        return List.copyOf(pages);
    }

    /**
     * Maps the eight chapter-one page indexes to schematics in order; any other index yields null.
     */
    private static @Nullable WorkbenchSchematic schematicForWorkbench(int index) {
        return switch (index) {
            case 0 -> WorkbenchSchematic.FULL_STAR;
            case 1 -> WorkbenchSchematic.MODE_SWITCH;
            case 2 -> WorkbenchSchematic.MATERIALS_STAR;
            case 3 -> WorkbenchSchematic.GRADIENT_STAR;
            case 4 -> WorkbenchSchematic.CRAFT_STAR;
            case 5 -> WorkbenchSchematic.FULL_ROCKET;
            case 6 -> WorkbenchSchematic.ROCKET_STARS;
            case 7 -> WorkbenchSchematic.ROCKET_MATERIALS;
            default -> null;
        };
    }

    /**
     * Returns the index of the chapter's first page in the whole list, e.g. CH2_LAYERS gives 8. A
     * chapter with no pages falls back to 0, which is also CH1's first page.
     */
    public static int firstPageOf(GuideChapter chapter) {
        List<GuidePage> all = all();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).chapter() == chapter) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Counts the chapter's pages by a full scan, e.g. CH5_MATERIALS gives 3 and CH6_CASE gives 2.
     */
    public static int pageCount(GuideChapter chapter) {
        int count = 0;
        for (GuidePage page : all()) {
            if (page.chapter() == chapter) {
                count++;
            }
        }
        return count;
    }

    public @Nullable GuidePreviewKind preview() {
        return this.preview;
    }

    public @Nullable WorkbenchSchematic schematic() {
        return this.schematic;
    }
}
