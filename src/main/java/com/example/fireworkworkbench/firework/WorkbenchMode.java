/*
 * Two workbench modes, star and rocket, which next() toggles between.
 */
package com.example.fireworkworkbench.firework;

public enum WorkbenchMode {
    STAR,
    ROCKET;

    public WorkbenchMode next() {
        return this == STAR ? ROCKET : STAR;
    }
}
