package com.example.fireworkworkbench;

/**
 * Compile-time feature switches.
 */
public final class ModReleaseFeatures {
    /**
     * Whether the in-game guide is available.
     */
    public static final boolean IN_GAME_GUIDE_ENABLED = false;

    /**
     * Holds constants only, so the private constructor blocks instantiation.
     */
    private ModReleaseFeatures() {
    }
}
