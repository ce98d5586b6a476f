package com.example.fireworkworkbench.client.guide;

import java.util.List;

public enum GuideChapter {
    CH1_WORKBENCH,
    CH2_LAYERS,
    CH3_SHAPES,
    CH4_MERGE,
    CH5_MATERIALS,
    CH6_CASE;

    /**
     * Built from the lowercased constant name, e.g.
     * "guide.fireworkworkbench.chapter.ch1_workbench.title". Renaming a constant changes its keys.
     */
    public String titleKey() {
        return "guide.fireworkworkbench.chapter." + this.name().toLowerCase() + ".title";
    }

    public String summaryKey() {
        return "guide.fireworkworkbench.chapter." + this.name().toLowerCase() + ".summary";
    }

    /**
     * Every constant, in declaration order.
     */
    public static List<GuideChapter> contentChapters() {
        return List.of(values());
    }
}
