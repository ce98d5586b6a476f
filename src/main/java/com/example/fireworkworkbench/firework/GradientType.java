package com.example.fireworkworkbench.firework;

/**
 * How a star layer's colours change over its burst. SOFT is the default of every design.
 */
public enum GradientType {
    SOFT,
    RING,
    PULSE;

    /**
     * Steps through every constant in order, wrapping after the last, so repeated calls reach each one.
     */
    public GradientType next() {
        return values()[(this.ordinal() + 1) % values().length];
    }

    public GradientType previous() {
        return values()[(this.ordinal() + values().length - 1) % values().length];
    }
}
