/*
 * Client-side firework spark particle: it stays hidden for a configured delay, fades in, moves
 * through a color timeline, can twinkle and drop trail sparks, then fades out. The constructor
 * sets the total lifetime to delay plus active lifetime. tick() advances age and recomputes color,
 * sprite, alpha and size. render() recomputes color for the partial tick and draws one plain quad,
 * a stack of layered quads, or frame-based colors, restoring every field it changes. Color
 * progress maps active age onto 0..1, and frame position maps that progress onto weighted frame
 * segments with smoothed blends.
 */
package com.example.fireworkworkbench.client.particle;

import com.example.fireworkworkbench.firework.MultiStageFireworkParticleOptions;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.IntUnaryOperator;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.Nullable;

public class MultiStageFireworkParticle extends TextureSheetParticle {
    /**
     * Fade-in length after the delay. With no delay it is 5 ticks; with a delay it is 14% of the
     * active lifetime clamped to 5..14. For example, a lifetime of 60 gives round(8.4) = 8 ticks.
     */
    private static final int INTRO_VISIBLE_TICKS = 5;
    private static final int INTRO_VISIBLE_TICKS_DELAYED_MAX = 14;
    private static final float INTRO_VISIBLE_LIFETIME_RATIO = 0.14F;
    /**
     * Twinkling starts at 56% of the active lifetime, randomly moved by up to ±4% (half of the
     * 0.08 spread).
     */
    private static final float TWINKLE_LIFETIME_START = 0.56F;
    private static final float TWINKLE_LIFETIME_SPREAD = 0.08F;
    private static final float PARTICLE_FRICTION = 0.994F;
    /**
     * Fraction of a color or frame segment after which blending toward the next color begins;
     * before it, the segment's color is held.
     */
    private static final float LAYER_BLEND_START = 0.58F;
    /**
     * The color timeline completes at 94% of its baseline ticks, so the final color holds for the
     * last part of the life.
     */
    private static final float LAYER_COLOR_TIMELINE_END = 0.94F;
    private static final float PARTICLE_FADE_START = 0.86F;

    private final MultiStageFireworkParticleOptions options;
    private final SpriteSet sprites;
    /**
     * Active lifetime excludes the delay, while the inherited lifetime includes it, so the base
     * tick's age limit covers both.
     */
    private final int activeLifetime;
    /**
     * Active-age tick at which twinkling begins; equals activeLifetime when twinkling is off.
     */
    private final int twinkleStartTick;
    private final double driftX;
    private final double driftY;
    private final double driftZ;
    /**
     * Size after option scaling; tick() rebuilds quadSize from it each tick, so twinkle pulses
     * never compound.
     */
    private final float baseQuadSize;
    /**
     * Roughly 22% of twinkling particles get this flag, so only a share of a burst plays the
     * twinkle sound.
     */
    private final boolean twinkleSoundEmitter;
    /**
     * Twinkle cycle length of 4 to 6 ticks, chosen per particle.
     */
    private final int twinklePeriod;
    /**
     * Random offset in [0, period) so neighbouring sparks flash out of step with each other.
     */
    private final float twinkleWavePhase;
    private boolean twinkleSoundPlayed;
    private boolean twinklePhaseActive;

    protected MultiStageFireworkParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            double xSpeed,
            double ySpeed,
            double zSpeed,
            MultiStageFireworkParticleOptions options,
            SpriteSet sprites
    ) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.options = options;
        this.sprites = sprites;
        this.activeLifetime = options.lifetime();
        // Total lifetime includes the hidden delay; for example, lifetime 40 and delay 10 give 50
        // ticks.
        this.lifetime = options.lifetime() + options.delay();
        // The velocities are reassigned because the base Particle constructor randomizes the
        // speeds it is given.
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        this.driftX = (this.random.nextDouble() - 0.5D) * 0.006D;
        this.driftY = (this.random.nextDouble() - 0.5D) * 0.004D;
        this.driftZ = (this.random.nextDouble() - 0.5D) * 0.006D;
        this.quadSize *= options.scale();
        this.baseQuadSize = this.quadSize;
        // Slow per-tick slowdown, no gravity and no block collision, so sparks coast outward and
        // hang in the air.
        this.friction = PARTICLE_FRICTION;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        this.twinkleStartTick = twinkleStartTickFor(activeLifetime);
        this.twinkleSoundEmitter = options.twinkle() && this.random.nextFloat() < 0.22F;
        this.twinklePeriod = 4 + this.random.nextInt(3);
        this.twinkleWavePhase = this.random.nextFloat() * this.twinklePeriod;
        this.twinkleSoundPlayed = false;
        this.twinklePhaseActive = false;
        // Color and sprite are set up front so the first render before any tick already has valid
        // values.
        updateColor(0.0F);
        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        // During the delay, age is advanced by hand and super.tick() is skipped, so the particle
        // neither moves nor shows.
        if (this.age < this.options.delay()) {
            this.age++;
            this.alpha = 0.0F;
            this.setSpriteFromAge(this.sprites);
            return;
        }

        super.tick();
        // Age measured from the end of the delay; every timeline below uses this instead of the
        // raw age.
        int activeAge = Math.max(0, this.age - this.options.delay());
        if (this.options.trail()) {
            spawnVanillaTrailSpark(activeAge);
        }
        updateColor(0.0F);
        applyTwinkleSprite(activeAge);
        // Fade example: activeLifetime 50 and start 0.86 put the fade start at tick 43. At
        // activeAge 47 the ratio is 4/7 ≈ 0.57, so baseAlpha = smootherStep(0.43) ≈ 0.34. Before
        // tick 43 the ratio is clamped to 0.
        float fadeStart = fadeStartPoint();
        float fadeRatio = Math.max(
                0.0F,
                (activeAge - (this.activeLifetime * fadeStart)) / (this.activeLifetime * (1.0F - fadeStart))
        );
        float baseAlpha = smootherStep(1.0F - fadeRatio);
        // This must run before the twinkle check below, because it is what sets twinklePhaseActive
        // and fires the sound.
        float twinkleAlpha = vanillaTwinkleAlpha(activeAge);
        // twinkleAlpha is either 0 or 1, so twinkling alternates between fully hidden and min(1,
        // baseAlpha × 1.08).
        if (this.options.twinkle() && this.twinklePhaseActive) {
            this.alpha = twinkleAlpha <= 0.04F
                    ? 0.0F
                    : Math.min(1.0F, baseAlpha * (0.36F + (twinkleAlpha * 0.72F)));
            // The tint runs after updateColor so it replaces the normal brightened color during
            // twinkling.
            applyTwinkleColorTint();
        } else {
            this.alpha = baseAlpha;
        }
        this.quadSize = this.baseQuadSize * twinkleSizeMultiplier(twinkleAlpha);
    }

    /**
     * Example: lifetime 40 and ratio 0.56 give round(22.4) = 22, clamped to [3, 38]. Lifetimes of
     * 4 or less start on their last tick.
     */
    private int twinkleStartTickFor(int activeLifetime) {
        if (!this.options.twinkle()) {
            return activeLifetime;
        }
        if (activeLifetime <= 4) {
            return activeLifetime - 1;
        }
        float ratio = TWINKLE_LIFETIME_START + ((this.random.nextFloat() - 0.5F) * TWINKLE_LIFETIME_SPREAD);
        return Math.max(3, Math.min(activeLifetime - 2, Math.round(activeLifetime * ratio)));
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        // Color is rederived with the partial tick so color transitions stay smooth between ticks.
        updateColor(partialTick);
        // The intro fade multiplies alpha only for this draw; the finally block restores the
        // tick-computed alpha so it is not compounded frame after frame.
        float intro = introAlphaMultiplier(partialTick);
        float savedAlpha = this.alpha;
        this.alpha = savedAlpha * intro;
        try {
            if (this.options.hasFrames()) {
                renderCurrentFrame(buffer, camera, partialTick);
                return;
            }

            if (!this.options.layered()) {
                super.render(buffer, camera, partialTick);
                return;
            }

            float progress = colorProgress(partialTick);
            // Colors are picked for at most 4 layers, matching the four layer scales in
            // renderLayeredColors.
            renderLayeredColors(buffer, camera, partialTick, this.options.colorCount(),
                    colorIndex -> layeredColor(progress, colorIndex, Math.min(4, this.options.colorCount())));
        } finally {
            this.alpha = savedAlpha;
        }
    }

    private int introVisibleTicks() {
        if (this.options.delay() <= 0) {
            return INTRO_VISIBLE_TICKS;
        }
        return Math.max(
                INTRO_VISIBLE_TICKS,
                Math.min(
                        INTRO_VISIBLE_TICKS_DELAYED_MAX,
                        Math.round(this.activeLifetime * INTRO_VISIBLE_LIFETIME_RATIO)
                )
        );
    }

    private float introAlphaMultiplier(float partialTick) {
        int introTicks = introVisibleTicks();
        if (introTicks <= 0) {
            return 1.0F;
        }
        if (this.age < this.options.delay()) {
            return 0.0F;
        }

        // Fractional active age, for example 2.5 into a 5-tick intro gives ratio 0.5 and
        // smootherStep(0.5) = 0.5.
        float activeAge = this.age + partialTick - this.options.delay();
        if (activeAge <= 0.0F) {
            return 0.0F;
        }
        return smootherStep(Math.min(1.0F, activeAge / introTicks));
    }

    /**
     * Mid-transition, or on a single-color frame, one quad is drawn in the blended frame color. A
     * settled multi-color frame is drawn as layered quads of its own colors.
     */
    private void renderCurrentFrame(VertexConsumer buffer, Camera camera, float partialTick) {
        float framePosition = currentFramePosition(partialTick);
        int frame = Math.max(0, Math.min(this.options.frameCount() - 1, (int) Math.floor(framePosition)));
        float localBlend = framePosition - frame;

        // True when the frame position has a fractional part and a next frame exists to blend
        // toward.
        boolean crossLayerTransition = localBlend > 0.001F && frame < this.options.frameCount() - 1;
        if (!crossLayerTransition && this.options.frameSize(frame) > 1) {
            renderFrame(buffer, camera, partialTick, frame, 1.0F);
            return;
        }

        // Color and alpha are saved and restored so the tick state used by later logic is left
        // unchanged.
        float originalRed = this.rCol;
        float originalGreen = this.gCol;
        float originalBlue = this.bCol;
        float originalAlpha = this.alpha;
        setColor(framedDisplayColor(partialTick));
        super.render(buffer, camera, partialTick);
        this.rCol = originalRed;
        this.gCol = originalGreen;
        this.bCol = originalBlue;
        this.alpha = originalAlpha;
    }

    /**
     * A frame with at most one color draws a single quad in its first color with alpha scaled by
     * frameAlpha; larger frames delegate to the layered renderer.
     */
    private void renderFrame(VertexConsumer buffer, Camera camera, float partialTick, int frame, float frameAlpha) {
        int frameSize = this.options.frameSize(frame);
        if (frameSize <= 1) {
            int color = this.options.frameColorAt(frame, 0);
            float originalRed = this.rCol;
            float originalGreen = this.gCol;
            float originalBlue = this.bCol;
            float originalAlpha = this.alpha;
            setColor(color);
            this.alpha = originalAlpha * frameAlpha;
            super.render(buffer, camera, partialTick);
            this.rCol = originalRed;
            this.gCol = originalGreen;
            this.bCol = originalBlue;
            this.alpha = originalAlpha;
            return;
        }

        renderLayeredColors(buffer, camera, partialTick, frameSize,
                colorIndex -> this.options.frameColorAt(frame, colorIndex), frameAlpha);
    }

    private void renderLayeredColors(VertexConsumer buffer, Camera camera, float partialTick, int colorCount,
            IntUnaryOperator colorProvider) {
        renderLayeredColors(buffer, camera, partialTick, colorCount, colorProvider, 1.0F);
    }

    /**
     * Draws up to four concentric quads, largest first, from 1.85× down to 0.34× the base size.
     * Alpha rises inward, giving a faint halo around a solid core. Layer 0 takes the first color
     * from the provider.
     */
    private void renderLayeredColors(VertexConsumer buffer, Camera camera, float partialTick, int colorCount,
            IntUnaryOperator colorProvider, float frameAlpha) {
        float originalQuadSize = this.quadSize;
        float originalRed = this.rCol;
        float originalGreen = this.gCol;
        float originalBlue = this.bCol;
        float originalAlpha = this.alpha;
        // When the first frame has several colors, the outer layers get stronger alphas (0.48
        // instead of 0.24 for the outermost).
        boolean prismaticLead = colorCount > 1 && this.options.hasFrames() && this.options.frameSize(0) > 1;
        float[] scaleMultipliers = {1.85F, 1.22F, 0.74F, 0.34F};
        float[] alphaMultipliers = prismaticLead
                ? new float[]{0.48F, 0.78F, 0.92F, 1.0F}
                : new float[]{0.24F, 0.52F, 0.86F, 1.0F};
        // Example: 3 colors give three quads at 1.85, 1.22 and 0.74 with alphas 0.24, 0.52 and
        // 0.86.
        int layers = Math.min(scaleMultipliers.length, colorCount);

        for (int layer = 0; layer < layers; layer++) {
            this.quadSize = this.baseQuadSize * scaleMultipliers[layer];
            setColor(colorProvider.applyAsInt(layer));
            this.alpha = originalAlpha * alphaMultipliers[layer] * frameAlpha;
            super.render(buffer, camera, partialTick);
        }

        this.quadSize = originalQuadSize;
        this.rCol = originalRed;
        this.gCol = originalGreen;
        this.bCol = originalBlue;
        this.alpha = originalAlpha;
    }

    @Override
    protected int getLightColor(float partialTick) {
        // Returns maximum packed block and sky light, so sparks glow at full brightness regardless
        // of world lighting.
        return 0xF000F0;
    }

    private void updateColor(float partialTick) {
        if (this.options.hasFrames()) {
            setColor(framedDisplayColor(partialTick));
            return;
        }

        float progress = colorProgress(partialTick);
        setColor(colorAtProgress(progress));
    }

    private void spawnVanillaTrailSpark(int activeAge) {
        float trailStart = trailStartProgress();
        // Trail sparks start only once color progress reaches trailStartProgress, stop at the
        // cutoff fraction of active life, and appear on even ticks only.
        if (colorProgress(0.0F) < trailStart) {
            return;
        }

        float trailCutoff = trailCutoffPoint();
        if (activeAge <= 0 || activeAge >= this.activeLifetime * trailCutoff) {
            return;
        }
        if ((activeAge % 2) != 0) {
            return;
        }

        // Spawns a stationary particle of this same type in the current color plus a brightened
        // copy of it.
        int color = currentDisplayColor();
        // Example: scale 1 gives max(0.52, 0.72) = 0.72.
        float scale = Math.max(0.52F, this.options.scale() * 0.72F);
        int ghostCap = this.options.timelineLayers() >= 2 ? 14 : 18;
        // Example: activeLifetime 60 gives 20, which is capped at 18, or at 14 with two or more
        // timeline layers. Lifetimes under 18 give the minimum of 6.
        int ghostLifetime = Math.max(6, Math.min(ghostCap, this.activeLifetime / 3));
        MultiStageFireworkParticleOptions ghost = MultiStageFireworkParticleOptions.of(
                new int[]{color, brightenColor(color)},
                scale,
                ghostLifetime
        );
        this.level.addParticle(ghost, this.x, this.y, this.z, 0.0D, 0.0D, 0.0D);
    }

    /**
     * While twinkling, the sprite steps through 8 positions, one every 2 ticks, offset by the
     * particle's phase; otherwise the sprite follows age.
     */
    private void applyTwinkleSprite(int activeAge) {
        if (!this.options.twinkle()) {
            setSpriteFromAge(this.sprites);
            return;
        }

        if (activeAge < this.twinkleStartTick) {
            setSpriteFromAge(this.sprites);
            return;
        }

        int twinkleAge = activeAge - this.twinkleStartTick;
        // Example: twinkleAge 5 and phase 2.7 (rounded to 3) give (5 + 3) / 2 = 4, so sprite 4 of
        // 8.
        int spriteIndex = Math.floorMod((twinkleAge + Math.round(this.twinkleWavePhase)) / 2, 8);
        setSprite(this.sprites.get(spriteIndex, 8));
    }

    /**
     * Raw channels are scaled by 1.42 and clamped, instead of the brighten() curve; for example
     * 128/255 ≈ 0.50 becomes 0.71.
     */
    private void applyTwinkleColorTint() {
        int color = currentDisplayColor();
        float red = ((color >> 16) & 0xFF) / 255.0F;
        float green = ((color >> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;
        this.rCol = Math.min(1.0F, red * 1.42F);
        this.gCol = Math.min(1.0F, green * 1.42F);
        this.bCol = Math.min(1.0F, blue * 1.42F);
    }

    private int currentDisplayColor() {
        if (this.options.hasFrames()) {
            return framedDisplayColor(0.0F);
        }

        return colorAtProgress(colorProgress(0.0F));
    }

    /**
     * Example: a frame position of 1.3 blends frame 1's source color 30% toward frame 2's first
     * color. A whole-number position or the last frame returns the source color unblended.
     */
    private int framedDisplayColor(float partialTick) {
        float framePosition = currentFramePosition(partialTick);
        int frameCount = this.options.frameCount();
        if (frameCount <= 0) {
            return 0xFFFFFF;
        }

        int frame = Math.max(0, Math.min(frameCount - 1, (int) Math.floor(framePosition)));
        int from = transitionSourceFrameColor(frame);
        if (frame >= frameCount - 1) {
            return from;
        }

        float blend = framePosition - frame;
        if (blend <= 0.001F) {
            return from;
        }

        int to = transitionTargetFrameColor(frame + 1);
        return blend(from, to, blend);
    }

    /**
     * The source is the frame's handoff color if one is set, else its only color, else the average
     * of its colors.
     */
    private int transitionSourceFrameColor(int frame) {
        if (this.options.hasFrameHandoffColor(frame)) {
            return this.options.frameHandoffColorAt(frame);
        }

        int size = this.options.frameSize(frame);
        if (size <= 1) {
            return this.options.frameColorAt(frame, 0);
        }

        return averagedFrameColor(frame);
    }

    private int transitionTargetFrameColor(int frame) {
        return this.options.frameColorAt(frame, 0);
    }

    /**
     * Integer average per channel, truncated; for example 0xFF0000 and 0x0000FF give 0x7F007F.
     */
    private int averagedFrameColor(int frame) {
        int size = Math.max(1, this.options.frameSize(frame));
        int red = 0;
        int green = 0;
        int blue = 0;
        for (int index = 0; index < size; index++) {
            int color = this.options.frameColorAt(frame, index);
            red += (color >> 16) & 0xFF;
            green += (color >> 8) & 0xFF;
            blue += color & 0xFF;
        }
        return ((red / size) << 16) | ((green / size) << 8) | (blue / size);
    }

    private int representativeFrameColor(int frame) {
        return transitionSourceFrameColor(frame);
    }

    /**
     * Plays at most once per particle, only for selected emitters and only after the twinkle phase
     * has started; the pitch is 0.92 to 1.14.
     */
    private void maybePlayTwinkleSound(int activeAge) {
        if (!this.options.twinkle() || this.twinkleSoundPlayed || !this.twinkleSoundEmitter) {
            return;
        }
        if (this.options.twinkle() && !this.twinklePhaseActive) {
            return;
        }

        this.twinkleSoundPlayed = true;
        this.level.playLocalSound(
                this.x,
                this.y,
                this.z,
                SoundEvents.FIREWORK_ROCKET_TWINKLE,
                SoundSource.AMBIENT,
                0.55F,
                0.92F + (this.random.nextFloat() * 0.22F),
                false
        );
    }

    /**
     * Besides returning 0 or 1, this updates twinklePhaseActive and triggers the sound on the
     * first twinkle tick. Example: period 5 gives 2 bright ticks, then 3 dark ones.
     */
    private float vanillaTwinkleAlpha(int activeAge) {
        if (!this.options.twinkle()) {
            return 1.0F;
        }
        if (activeAge < this.twinkleStartTick) {
            this.twinklePhaseActive = false;
            return 1.0F;
        }

        if (!this.twinklePhaseActive) {
            this.twinklePhaseActive = true;
            maybePlayTwinkleSound(activeAge);
        }

        int twinkleAge = activeAge - this.twinkleStartTick;
        int phase = Math.floorMod(twinkleAge + Math.round(this.twinkleWavePhase), this.twinklePeriod);
        int brightTicks = Math.max(1, this.twinklePeriod / 2);
        return phase < brightTicks ? 1.0F : 0.0F;
    }

    private float twinkleSizeMultiplier(float twinkleAlpha) {
        if (!this.options.twinkle() || !this.twinklePhaseActive) {
            return 1.0F;
        }
        // In bright twinkle ticks the size jumps by a fresh random 22–42%; in dark ticks the
        // multiplier stays 1.
        return 1.0F + (twinkleAlpha * (0.22F + (0.20F * this.random.nextFloat())));
    }

    /**
     * Example: a layered, non-frame particle completes at 0.66, so activeLifetime 50 gives 33
     * ticks and activeAge 16.5 gives progress 0.5. The max of 1 avoids dividing by zero.
     */
    private float colorProgress(float partialTick) {
        float activeAge = Math.max(0.0F, this.age + partialTick - this.options.delay());
        if (!this.options.hasFrames() && this.options.timelineLayers() < 2) {
            float colorLifetime = Math.max(1.0F, this.activeLifetime * colorCompletePoint());
            return Math.min(1.0F, activeAge / colorLifetime);
        }

        float colorLifetime = Math.max(1.0F, colorTimelineBaselineTicks() * timelineColorEndPoint());
        return Math.min(1.0F, activeAge / colorLifetime);
    }

    /**
     * Sums the frame durations, counting each as at least 1 tick, and falls back to the active
     * lifetime.
     */
    private int colorTimelineBaselineTicks() {
        if (this.options.hasFrameDurationTicks()) {
            int total = 0;
            for (int duration : this.options.frameDurationTicks()) {
                total += Math.max(1, duration);
            }
            if (total > 0) {
                return total;
            }
        }
        return this.activeLifetime;
    }

    private float timelineColorEndPoint() {
        return LAYER_COLOR_TIMELINE_END;
    }

    private int currentFrameIndex(float partialTick) {
        float framePosition = currentFramePosition(partialTick);
        return Math.max(0, Math.min(this.options.frameCount() - 1, (int) Math.floor(framePosition)));
    }

    /**
     * Example: weights [0.5, 0.5] and progress 0.4 give local 0.8 in frame 0, past the 0.58 blend
     * start. The ratio 0.52 becomes smootherStep ≈ 0.55, so the position is about 0.55. The last
     * frame always returns a whole index.
     */
    private float currentFramePosition(float partialTick) {
        if (!this.options.hasFrames()) {
            return 0.0F;
        }

        float progress = Math.min(1.0F, colorProgress(partialTick));
        float[] weights = frameSegmentWeights();
        int frameCount = weights.length;
        if (frameCount <= 1) {
            return 0.0F;
        }

        float cumulative = 0.0F;
        for (int index = 0; index < frameCount; index++) {
            float segmentEnd = cumulative + weights[index];
            if (progress <= segmentEnd || index == frameCount - 1) {
                float local = weights[index] > 0.0F ? (progress - cumulative) / weights[index] : 0.0F;
                float blendStart = frameBlendStart(frameCount, index);
                if (index >= frameCount - 1 || local <= blendStart) {
                    return index;
                }

                float ratio = (local - blendStart) / (1.0F - blendStart);
                return Math.min(frameCount - 1, index + smootherStep(ratio));
            }
            cumulative = segmentEnd;
        }

        return frameCount - 1;
    }

    /**
     * Durations are normalized to fractions, for example 10 and 30 ticks give 0.25 and 0.75;
     * without durations the frames are weighted equally.
     */
    private float[] frameSegmentWeights() {
        int frameCount = this.options.frameCount();
        float[] weights = new float[frameCount];
        if (frameCount <= 1) {
            weights[0] = 1.0F;
            return weights;
        }

        if (this.options.hasFrameDurationTicks()) {
            int total = 0;
            for (int duration : this.options.frameDurationTicks()) {
                total += Math.max(1, duration);
            }
            if (total > 0) {
                for (int index = 0; index < frameCount; index++) {
                    weights[index] = (float) Math.max(1, this.options.frameDurationTicks().get(index)) / total;
                }
                return weights;
            }
        }

        float each = 1.0F / frameCount;
        for (int index = 0; index < frameCount; index++) {
            weights[index] = each;
        }
        return weights;
    }

    private float frameBlendStart(int frameCount, int frameIndex) {
        if (frameIndex >= frameCount - 1) {
            return 1.0F;
        }
        return LAYER_BLEND_START;
    }

    /**
     * Slides a window of layerCount colors along the palette, sped up so it reaches the end early.
     * Example: 6 colors, 4 layers, progress 0.3 × 1.75 = 0.525 gives round(1.05) = 1, so colors 1
     * to 4.
     */
    private int layeredColor(float progress, int layer, int layerCount) {
        int colorCount = this.options.colorCount();
        if (colorCount <= layerCount) {
            return this.options.colorAt(layer);
        }

        int lastStart = colorCount - layerCount;
        float accelerate = this.options.timelineLayers() >= 2 ? 1.12F : 1.75F;
        float accelerated = Math.min(1.0F, progress * accelerate);
        int start = Math.min(lastStart, Math.max(0, Math.round(accelerated * lastStart)));
        return this.options.colorAt(start + layer);
    }

    /**
     * A single color is returned as is; multiple timeline layers step through the colors.
     * Otherwise the first color holds until progress 0.58, then smoothly blends to the last color.
     */
    private int colorAtProgress(float progress) {
        int colorCount = this.options.colorCount();
        if (colorCount <= 1) {
            return this.options.colorAt(0);
        }

        int timelineLayers = this.options.timelineLayers();
        if (timelineLayers >= 2) {
            return timelineLayerColor(progress, Math.min(timelineLayers, colorCount));
        }

        float transitionStart = colorTransitionStart();
        if (progress <= transitionStart) {
            return this.options.colorAt(0);
        }

        float ratio = (progress - transitionStart) / (1.0F - transitionStart);
        return blend(this.options.colorAt(0), this.options.colorAt(colorCount - 1), smootherStep(ratio));
    }

    /**
     * Example with 3 layers: progress 0.5 is local 0.5 in segment 1, so color 1. Progress 0.6 is
     * local 0.8, blending about 55% toward color 2.
     */
    private int timelineLayerColor(float progress, int layerCount) {
        float clamped = Math.max(0.0F, Math.min(1.0F, progress));
        float segmentSize = 1.0F / layerCount;
        int index = Math.min(layerCount - 1, (int) Math.floor(clamped * layerCount));
        float local = (clamped - (index * segmentSize)) / segmentSize;
        float blendStart = timelineBlendStart(layerCount);
        if (index >= layerCount - 1 || local <= blendStart) {
            return this.options.colorAt(index);
        }

        float ratio = (local - blendStart) / (1.0F - blendStart);
        return blend(this.options.colorAt(index), this.options.colorAt(index + 1), smootherStep(ratio));
    }

    private float timelineBlendStart(int layerCount) {
        return LAYER_BLEND_START;
    }

    /**
     * With frames, the trail begins where the last frame's segment starts, that is, the sum of all
     * earlier weights; for example weights 0.25 and 0.75 give 0.25.
     */
    private float trailStartProgress() {
        if (!this.options.trail()) {
            return 0.0F;
        }
        if (!this.options.hasFrames()) {
            return this.options.timelineLayers() >= 1 ? LAYER_BLEND_START : 0.0F;
        }

        float[] weights = frameSegmentWeights();
        if (weights.length <= 1) {
            return 0.0F;
        }

        float lastFrameStart = 0.0F;
        for (int index = 0; index < weights.length - 1; index++) {
            lastFrameStart += weights[index];
        }
        return lastFrameStart;
    }

    /**
     * Fraction of active life after which trail sparks stop; frame-based particles use the fade
     * start point, capped at 0.96.
     */
    private float trailCutoffPoint() {
        if (this.options.trail()) {
            if (this.options.hasFrames()) {
                return Math.min(0.96F, baseFadeStartPoint());
            }
            return this.options.timelineLayers() >= 2 ? 0.58F : 0.62F;
        }

        if (this.options.hasFrames()) {
            return 0.48F;
        }
        return this.options.timelineLayers() >= 2 ? 0.50F : LAYER_BLEND_START;
    }

    /**
     * Layered particles with a single timeline finish their color change at 66% of active life;
     * all others use 94%.
     */
    private float colorCompletePoint() {
        if (this.options.hasFrames() || this.options.timelineLayers() >= 2) {
            return LAYER_COLOR_TIMELINE_END;
        }
        if (this.options.layered()) {
            return 0.66F;
        }
        return LAYER_COLOR_TIMELINE_END;
    }

    private float colorTransitionStart() {
        return LAYER_BLEND_START;
    }

    private float fadeStartPoint() {
        return baseFadeStartPoint();
    }

    private float baseFadeStartPoint() {
        if (this.options.timelineLayers() >= 2 || this.options.hasFrames()) {
            return PARTICLE_FADE_START;
        }
        if (this.options.layered()) {
            return PARTICLE_FADE_START;
        }
        return PARTICLE_FADE_START;
    }

    /**
     * Frame colors are used exactly as given; the other colors pass through brighten(), for
     * example channel 64 (≈ 0.25) becomes about 0.48.
     */
    private void setColor(int color) {
        float red = ((color >> 16) & 0xFF) / 255.0F;
        float green = ((color >> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;
        if (this.options.hasFrames()) {
            setColor(red, green, blue);
            return;
        }

        setColor(brighten(red), brighten(green), brighten(blue));
    }

    private static float brighten(float channel) {
        return Math.min(1.0F, channel * 1.45F + 0.12F);
    }

    /**
     * Linear blend per channel, truncated; for example black to 0xFF0000 at 0.5 gives a red of
     * 127.
     */
    private static int blend(int from, int to, float ratio) {
        int red = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * ratio);
        int green = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * ratio);
        int blue = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * ratio);
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Adds 36 to each channel, capped at 255.
     */
    private static int brightenColor(int color) {
        int red = Math.min(255, ((color >> 16) & 0xFF) + 36);
        int green = Math.min(255, ((color >> 8) & 0xFF) + 36);
        int blue = Math.min(255, (color & 0xFF) + 36);
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Input is clamped to [0, 1] first, so negative or overshooting ratios come out as 0 or 1.
     */
    private static float smoothStep(float ratio) {
        float clamped = Math.max(0.0F, Math.min(1.0F, ratio));
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    /**
     * Applying the curve twice flattens both ends: 0.25 becomes about 0.16 after one pass and
     * 0.066 after two.
     */
    private static float smootherStep(float ratio) {
        return smoothStep(smoothStep(ratio));
    }

    /**
     * Factory that builds one particle per spawn request, giving each the same sprite set.
     */
    public static class Provider implements ParticleProvider<MultiStageFireworkParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        @Nullable
        public Particle createParticle(
                MultiStageFireworkParticleOptions options,
                ClientLevel level,
                double x,
                double y,
                double z,
                double xSpeed,
                double ySpeed,
                double zSpeed
        ) {
            return new MultiStageFireworkParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, options, this.sprites);
        }
    }
}
