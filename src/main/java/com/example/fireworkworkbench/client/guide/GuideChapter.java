/*
 * Guide chapters, each deriving its translation keys from its lowercased name, e.g. CH2_LAYERS
 * gives guide.fireworkworkbench.chapter.ch2_layers.title.
 */
package com.example.fireworkworkbench.client.guide;

import java.util.List;
import java.util.Locale;

public enum GuideChapter {
    CH1_WORKBENCH,
    CH2_LAYERS,
    CH3_SHAPES,
    CH4_MERGE,
    CH5_MATERIALS,
    CH6_CASE;

    public String titleKey() {
        return "guide.fireworkworkbench.chapter." + this.name().toLowerCase(Locale.ROOT) + ".title";
    }

    public String summaryKey() {
        return "guide.fireworkworkbench.chapter." + this.name().toLowerCase(Locale.ROOT) + ".summary";
    }

    public static List<GuideChapter> contentChapters() {
        return List.of(values());
    }
}
