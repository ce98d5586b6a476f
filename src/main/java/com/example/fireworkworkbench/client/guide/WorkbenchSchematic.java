/*
 * Lists the fixed guide diagram variants, each pairing a workbench mode with an optional region to
 * outline. GuideWorkbenchDiagram reads both values. A null highlight means the full diagram is
 * shown without an outline.
 */
package com.example.fireworkworkbench.client.guide;

import com.example.fireworkworkbench.firework.WorkbenchMode;

import org.jetbrains.annotations.Nullable;

public enum WorkbenchSchematic {
    FULL_STAR(WorkbenchMode.STAR, null),
    MODE_SWITCH(WorkbenchMode.STAR, Highlight.MODE),
    MATERIALS_STAR(WorkbenchMode.STAR, Highlight.MATERIALS),
    GRADIENT_STAR(WorkbenchMode.STAR, Highlight.GRADIENT),
    CRAFT_STAR(WorkbenchMode.STAR, Highlight.CRAFT),
    FULL_ROCKET(WorkbenchMode.ROCKET, null),
    ROCKET_STARS(WorkbenchMode.ROCKET, Highlight.ROCKET_STARS),
    ROCKET_MATERIALS(WorkbenchMode.ROCKET, Highlight.ROCKET_MATERIALS);

    private final WorkbenchMode mode;
    @Nullable
    private final Highlight highlight;

    WorkbenchSchematic(WorkbenchMode mode, @Nullable Highlight highlight) {
        this.mode = mode;
        this.highlight = highlight;
    }

    public WorkbenchMode mode() {
        return this.mode;
    }

    @Nullable
    public Highlight highlight() {
        return this.highlight;
    }

    /**
     * Regions GuideWorkbenchDiagram can outline, each with one fixed rectangle there; a new value
     * is drawn only if it gets a matching case.
     */
    public enum Highlight {
        MODE,
        MATERIALS,
        GRADIENT,
        CRAFT,
        ROCKET_STARS,
        ROCKET_MATERIALS
    }
}
