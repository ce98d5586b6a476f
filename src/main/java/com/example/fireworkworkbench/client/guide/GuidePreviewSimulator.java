/*
 * Runs a small seeded 2D particle animation that fills a framed box in a guide page. A caller sets
 * the preview kind, calls tick once per game tick and render each frame. tick first moves, slows
 * and ages every live spark and drops expired ones, then lets the kind's routine clear the list,
 * spawn bursts or recolor sparks on a fixed cycle of ticks. render draws each spark relative to a
 * centre point, fading its alpha and size with age, and adds the extras for the rocket and
 * priority-tie kinds. The spark list, tick counter and rocket height are shared by all routines
 * and are cleared together by reset.
 */
package com.example.fireworkworkbench.client.guide;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Lightweight 2D firework simulation for guide illustrations.
 */
public final class GuidePreviewSimulator {
    /**
     * Cap on live sparks; addSpark silently drops anything past it, so a burst started on a nearly
     * full list comes out short.
     */
    private static final int MAX_SPARKS = 160;
    /**
     * Per-tick velocity multiplier: after 48 ticks speed is about 0.18 of its start and total
     * travel about 23 times the launch speed, so a spark launched at 2.4 drifts roughly 56 px.
     */
    private static final float FRICTION = 0.965f;

    private final List<Spark> sparks = new ArrayList<>();
    /**
     * The fixed seed repeats the sequence for each new simulator; reset does not reseed, so later
     * cycles differ from the first.
     */
    private final Random random = new Random(0x5F17E11L);

    private GuidePreviewKind kind = GuidePreviewKind.INTRO;
    private int tick;
    /**
     * Pixels the rocket has climbed above its start; only render reads it, and only for ROCKET.
     */
    private float rocketY;

    /**
     * Resets only when the kind changes, so calling this every frame with the same kind keeps the
     * animation running.
     */
    public void setKind(GuidePreviewKind kind) {
        if (this.kind != kind) {
            this.kind = kind;
            reset();
        }
    }

    public void reset() {
        this.sparks.clear();
        this.tick = 0;
        this.rocketY = 0.0f;
    }

    public void tick() {
        this.tick++;

        // Walks backwards so removing index i does not shift sparks that are still unvisited.
        for (int i = this.sparks.size() - 1; i >= 0; i--) {
            Spark spark = this.sparks.get(i);
            spark.age++;
            // Position moves by the previous tick's velocity before friction and gravity apply, so
            // a new spark's first step is its full launch speed.
            spark.x += spark.vx;
            spark.y += spark.vy;
            spark.vx *= FRICTION;
            spark.vy *= FRICTION;
            spark.vy += spark.gravity;
            // With lifetime 48 the spark is removed on the tick its age reaches 48, so it is drawn
            // at ages 0 through 47.
            if (spark.age >= spark.lifetime) {
                this.sparks.remove(i);
            }
        }

        // Spawning runs after the update loop, so sparks born this tick are drawn once at the
        // origin with age 0 before they move.
        switch (this.kind) {
            case INTRO -> tickIntro();
            case MERGE_TIMELINE -> tickMergeTimeline();
            case SHAPE_COMPARE -> tickShapeCompare();
            case PRIORITY_TIE -> tickPriorityTie();
            case SPLIT_BURST -> tickSplitBurst();
            case PRISMATIC -> tickPrismatic();
            case DECORATION -> tickDecoration();
            case MODIFIERS -> tickModifiers();
            case ROCKET -> tickRocket();
            default -> {
            }
        }
    }

    public void render(GuiGraphics graphics, int x, int y, int width, int height) {
        int bg = 0xff0a0e18;
        int border = 0xff3d5a80;
        graphics.fill(x, y, x + width, y + height, bg);
        graphics.renderOutline(x, y, width, height, border);

        // Spark coordinates are offsets from this point, a little below the middle; screen y grows
        // downward, so a negative vy moves up.
        float cx = x + width * 0.5f;
        float cy = y + height * 0.52f;

        for (Spark spark : this.sparks) {
            // Example: at age 24 of 48 alpha is 0.5 and the half-size is round(2.0 × 0.85) = 2, a
            // 4 px square; at age 0 it is round(2.2) = 2.
            float alpha = 1.0f - spark.age / (float) spark.lifetime;
            alpha = Mth.clamp(alpha, 0.0f, 1.0f);
            int color = withAlpha(spark.color, alpha * spark.alpha);
            int size = Math.max(1, Math.round(spark.size * (0.6f + alpha * 0.5f)));
            int drawX = Math.round(cx + spark.x);
            int drawY = Math.round(cy + spark.y);
            // The prismatic path sizes its own layers and ignores the size computed above.
            if (spark.prismaticLayers > 1) {
                drawPrismaticSpark(graphics, drawX, drawY, spark, alpha);
            } else {
                graphics.fill(drawX - size, drawY - size, drawX + size, drawY + size, color);
            }
            // Trail dots appear on even ages from 4 on, at the spark's own position, in a
            // brightened colour at 35% of its fade.
            if (spark.trail && spark.age > 2 && spark.age % 2 == 0) {
                int trailColor = withAlpha(brighten(spark.color), alpha * 0.35f);
                graphics.fill(drawX - 1, drawY - 1, drawX + 1, drawY + 1, trailColor);
            }
        }

        if (this.kind == GuidePreviewKind.ROCKET) {
            int rx = Math.round(cx);
            // The body spans ry-6 to ry+2 with the flame below; at the top of the climb rocketY is
            // 74.55, so ry is about 28.5 px above cy.
            int ry = Math.round(cy + 46.0f - this.rocketY);
            graphics.fill(rx - 2, ry - 6, rx + 2, ry + 2, 0xffddeeff);
            graphics.fill(rx - 1, ry + 2, rx + 1, ry + 5, 0xffff8844);
        }

        // Both labels show for the first 60 ticks of each 120-tick cycle and hide for the rest.
        if (this.kind == GuidePreviewKind.PRIORITY_TIE && (this.tick % 120) < 60) {
            Minecraft minecraft = Minecraft.getInstance();
            graphics.drawString(minecraft.font, "\u00d72", x + width / 2 - 28, y + 12, 0xffaaffcc, false);
            graphics.drawString(minecraft.font, "\u00d72", x + width / 2 + 14, y + 12, 0xffffcc88, false);
        }
    }

    private void drawPrismaticSpark(GuiGraphics graphics, int x, int y, Spark spark, float alpha) {
        // Layers are drawn largest and faintest first, so the smaller, more opaque ones land on
        // top.
        float[] scales = {1.7f, 1.1f, 0.65f};
        float[] layerAlpha = {0.45f, 0.72f, 1.0f};
        int layers = Math.min(scales.length, spark.prismaticLayers);
        for (int i = 0; i < layers; i++) {
            int c = withAlpha(spark.prismaticColors[i], alpha * layerAlpha[i] * spark.alpha);
            int size = Math.max(1, Math.round(spark.size * scales[i]));
            graphics.fill(x - size, y - size, x + size, y + size, c);
        }
    }

    private void tickIntro() {
        // No clear here; lifetimes are at most 59 ticks, so each burst is gone before the next one
        // 90 ticks later.
        if (this.tick == 1 || this.tick % 90 == 0) {
            spawnBallBurst(0xffffaa55, 0xffff6622, 52, 2.4f, 0.0f);
        }
    }

    private void tickMergeTimeline() {
        // In each 140-tick cycle: clear at 0, burst at 8, recolor at 52 and 96; at 52 the burst's
        // sparks are age 44, under the minimum lifetime of 48, so all of them take the new
        // colours.
        if (this.tick == 1 || this.tick % 140 == 0) {
            this.sparks.clear();
        }
        if (this.tick % 140 == 8) {
            spawnBallBurst(0xffff5555, 0xffff2222, 48, 2.2f, 0.0f);
        } else if (this.tick % 140 == 52) {
            recolorActiveSparks(0xffffff55, 0xffffcc22);
        } else if (this.tick % 140 == 96) {
            recolorActiveSparks(0xff55aaff, 0xff2288ff);
        }
    }

    private void tickShapeCompare() {
        // The star burst sits 34 px left at the cycle start and the ball burst 34 px right at tick
        // 65, halfway through.
        if (this.tick == 1 || this.tick % 130 == 0) {
            this.sparks.clear();
            spawnStarBurst(-34.0f, 0xffffd75a, 36);
        }
        if (this.tick % 130 == 65) {
            spawnBallBurst(0xffff9955, 0xffff6622, 40, 2.0f, 34.0f);
        }
    }

    private void tickPriorityTie() {
        if (this.tick == 1 || this.tick % 120 == 0) {
            this.sparks.clear();
        }
        if (this.tick % 120 == 20) {
            spawnBallBurst(0xffff8844, 0xffff6622, 44, 2.3f, 0.0f);
        }
    }

    private void tickSplitBurst() {
        if (this.tick == 1 || this.tick % 150 == 0) {
            this.sparks.clear();
            spawnStarBurst(0.0f, 0xffffd75a, 38);
        }
        if (this.tick % 150 == 72) {
            spawnBallBurst(0xffaa55ff, 0xff8844ff, 42, 2.1f, 0.0f);
        }
    }

    private void tickPrismatic() {
        if (this.tick == 1 || this.tick % 100 == 0) {
            this.sparks.clear();
            spawnPrismaticBurst();
        }
    }

    private void tickDecoration() {
        if (this.tick == 1 || this.tick % 110 == 0) {
            this.sparks.clear();
            spawnBallBurst(0xffff8844, 0xffff6622, 46, 2.2f, 0.0f);
        }
        // Accents spawn only in cycle ticks 9 to 69, every 4 and every 5 ticks, so at multiples of
        // 20 (20, 40, 60) both kinds spawn together.
        if (this.tick % 110 > 8 && this.tick % 110 < 70 && this.tick % 4 == 0) {
            spawnAccentSpark(0xffffd75a, 0.9f, 1.4f);
        }
        if (this.tick % 110 > 8 && this.tick % 110 < 70 && this.tick % 5 == 0) {
            spawnAccentSpark(0xffeaf7ff, 0.75f, 1.2f);
        }
    }

    private void tickModifiers() {
        if (this.tick == 1 || this.tick % 100 == 0) {
            this.sparks.clear();
            // Puts 36 sparks 10° apart, all with lifetime 52 so the ring vanishes at once; each
            // has a trail and about 35% get the 0.85 alpha multiplier.
            for (int i = 0; i < 36; i++) {
                double angle = (i * Math.PI * 2.0) / 36.0;
                addSpark(0xff77ddff, angle, 1.8 + this.random.nextDouble() * 0.5,
                        52, 2.2f, 0.0f, false, 1, null, true, this.random.nextFloat() < 0.35f);
            }
        }
    }

    private void tickRocket() {
        // The rocket climbs 1.05 px per tick for cycle 0 to 71, reaching 74.55, and bursts at 72
        // at the origin; rocketY keeps that value until cycle 0 resets it.
        int cycle = this.tick % 120;
        if (cycle == 0) {
            this.rocketY = 0.0f;
            this.sparks.clear();
        }
        if (cycle < 72) {
            this.rocketY = cycle * 1.05f;
        } else if (cycle == 72) {
            spawnBallBurst(0xffffaaee, 0xffff66cc, 42, 2.0f, 0.0f);
        }
    }

    private void spawnBallBurst(int colorA, int colorB, int count, float speed, float xBias) {
        for (int i = 0; i < count; i++) {
            // Each spark gets a random direction, a speed between speed and speed + 0.8, a random
            // pick of the two colours and a lifetime of 48 to 59 ticks.
            double angle = this.random.nextDouble() * Math.PI * 2.0;
            int color = this.random.nextBoolean() ? colorA : colorB;
            addSpark(color, angle, speed + this.random.nextDouble() * 0.8, 48 + this.random.nextInt(12), 2.0f, xBias, false, 1, null, false, false);
        }
    }

    private void spawnStarBurst(float xBias, int color, int count) {
        for (int point = 0; point < 5; point++) {
            // The five points start at -π/2, straight up on screen, and sit 72° apart.
            double base = -Math.PI / 2.0 + point * Math.PI * 2.0 / 5.0;
            // count / 5 is integer division: 36 and 38 both give 7 per point, so 35 sparks in all.
            // Speed grows with i from 1.6 to 3.7 plus jitter, stretching each point into a line,
            // and the spread is within ±0.21 rad.
            for (int i = 0; i < count / 5; i++) {
                double spread = (this.random.nextDouble() - 0.5) * 0.42;
                double angle = base + spread;
                addSpark(color, angle, 1.6 + i * 0.35 + this.random.nextDouble() * 0.4, 44 + this.random.nextInt(10), 2.1f, xBias, false, 1, null, false, false);
            }
        }
    }

    private void spawnPrismaticBurst() {
        int[] colors = {0xff55ffff, 0xffff55ff, 0xffffff55, 0xff88ff88};
        for (int i = 0; i < 40; i++) {
            double angle = this.random.nextDouble() * Math.PI * 2.0;
            // Layer i is drawn in colors[i]; colors[0] also serves as the spark's base colour.
            addSpark(colors[0], angle, 1.7 + this.random.nextDouble() * 0.6, 56, 2.3f, 0.0f, false, 3, colors, false, false);
        }
    }

    private void spawnAccentSpark(int color, float speedScale, float sizeScale) {
        // Checks the cap before drawing random numbers, so a full list does not advance the random
        // sequence.
        if (this.sparks.size() >= MAX_SPARKS) {
            return;
        }
        double angle = this.random.nextDouble() * Math.PI * 2.0;
        addSpark(color, angle, (1.4 + this.random.nextDouble() * 0.5) * speedScale,
                32 + this.random.nextInt(8), 1.5f * sizeScale, 0.0f, false, 1, null, false, false);
    }

    /**
     * Touches only live sparks and only their base colour; prismaticColors keep the values set at
     * construction.
     */
    private void recolorActiveSparks(int primary, int secondary) {
        for (Spark spark : this.sparks) {
            spark.color = this.random.nextBoolean() ? primary : secondary;
        }
    }

    private void addSpark(
            int color,
            double angle,
            double speed,
            int lifetime,
            float size,
            float xBias,
            boolean gravity,
            int prismaticLayers,
            int[] prismaticColors,
            boolean trail,
            boolean twinklePulse
    ) {
        // Returns before building the Spark, so excess requests leave no trace.
        if (this.sparks.size() >= MAX_SPARKS) {
            return;
        }
        float vx = (float) (Math.cos(angle) * speed);
        float vy = (float) (Math.sin(angle) * speed);
        // Every spark starts at (xBias, 0); the gravity flag picks 0.012 added to vy per tick, and
        // twinklePulse picks a 0.85 alpha multiplier.
        this.sparks.add(new Spark(
                xBias, 0.0f, vx, vy, color, lifetime, size,
                gravity ? 0.012f : 0.0f,
                prismaticLayers, prismaticColors, trail, twinklePulse ? 0.85f : 1.0f
        ));
    }

    private static int withAlpha(int rgb, float alpha) {
        // Example: alpha 0.5 gives round(127.5) = 128, byte 0x80; the input's own alpha byte is
        // discarded.
        int a = Mth.clamp(Math.round(alpha * 255.0f), 0, 255);
        return (a << 24) | (rgb & 0xffffff);
    }

    private static int brighten(int rgb) {
        // Example: 0xffff6622 gives red capped at 255, green 142 and blue 74; the result has a
        // zero alpha byte, so callers pass it through withAlpha.
        int r = Math.min(255, ((rgb >> 16) & 0xff) + 40);
        int g = Math.min(255, ((rgb >> 8) & 0xff) + 40);
        int b = Math.min(255, (rgb & 0xff) + 40);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Mutable per-spark state, updated in place by tick and read by render.
     */
    private static final class Spark {
        float x;
        float y;
        float vx;
        float vy;
        int color;
        int age;
        int lifetime;
        float size;
        float gravity;
        int prismaticLayers;
        int[] prismaticColors;
        boolean trail;
        /**
         * Constant multiplier on top of the age fade, set to 0.85 or 1.0 at spawn.
         */
        float alpha;

        Spark(float x, float y, float vx, float vy, int color, int lifetime, float size, float gravity,
              int prismaticLayers, int[] prismaticColors, boolean trail, float alpha) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.color = color;
            this.lifetime = lifetime;
            this.size = size;
            this.gravity = gravity;
            this.prismaticLayers = prismaticLayers;
            // A null array becomes three copies of the base colour, so the prismatic draw always
            // finds three entries.
            this.prismaticColors = prismaticColors != null ? prismaticColors : new int[]{color, color, color};
            this.trail = trail;
            this.alpha = alpha;
        }
    }
}
