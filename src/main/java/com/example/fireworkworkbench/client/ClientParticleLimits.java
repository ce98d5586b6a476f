package com.example.fireworkworkbench.client;

/**
 * Particle render-layer limits.
 */
public final class ClientParticleLimits {
    /** Vanilla per-render-layer particle cap. */
    public static final int VANILLA_MAX_PARTICLES_PER_RENDER_LAYER = 16384;

    /** Four times the vanilla layer limit. */
    public static final int MAX_PARTICLES_PER_RENDER_LAYER = VANILLA_MAX_PARTICLES_PER_RENDER_LAYER * 4;

    /**
     * Holds constants only. The raised cap is 16384 × 4 = 65536 per layer.
     */
    private ClientParticleLimits() {
    }
}
