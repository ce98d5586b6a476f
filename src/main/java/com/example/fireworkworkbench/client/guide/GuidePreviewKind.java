/*
 * The preview kinds a guide page can name for its illustration.
 */
package com.example.fireworkworkbench.client.guide;

public enum GuidePreviewKind {
    INTRO,
    MERGE_TIMELINE,
    SHAPE_COMPARE,
    PRIORITY_TIE,
    SPLIT_BURST,
    PRISMATIC,
    DECORATION,
    MODIFIERS,
    ROCKET
}
