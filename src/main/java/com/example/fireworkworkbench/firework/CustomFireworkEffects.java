package com.example.fireworkworkbench.firework;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side extra bursts for workbench rockets. Gradient 0 of each star is left to the vanilla
 * explosion; every later visual layer becomes one burst of multi-stage particles here.
 */
public final class CustomFireworkEffects {
    private static final byte VANILLA_EXPLOSION_EVENT = 17;
    private static final int LAYER_DELAY_TICKS = 10;
    private static final int SHAPE_RUN_TICKS = 3;
    private static final double GOLDEN_ANGLE = Math.PI * (3.0D - Math.sqrt(5.0D));
    private static final Vec3 WORLD_UP = new Vec3(0.0D, 1.0D, 0.0D);
    private static final Vec3 WORLD_NORTH = new Vec3(0.0D, 0.0D, -1.0D);
    // Right half of an 8x8 creeper face as {column, row}, row 0 at the top; mirrored for the left.
    private static final int[][] CREEPER_HALF_PIXELS = {
            {5, 2}, {6, 2}, {5, 3}, {6, 3},
            {4, 4},
            {4, 5}, {5, 5}, {4, 6}, {5, 6},
            {5, 7}
    };

    // Identity keys: rockets are tracked per entity instance, never by value.
    private static final Map<FireworkRocketEntity, Vec3> TRACKED_MOTION = new IdentityHashMap<>();
    private static final List<ScheduledBurst> SCHEDULED_BURSTS = new ArrayList<>();
    private static final List<ShapeRun> SHAPE_RUNS = new ArrayList<>();
    private static final List<QueuedParticle> QUEUED_PARTICLES = new ArrayList<>();

    private CustomFireworkEffects() {
    }

    public static boolean isUnderwaterBurst(FireworkRocketEntity rocket) {
        return FireworkItemFactory.hasUnderwaterBurst(rocket.getItem());
    }

    public static void triggerUnderwaterBurst(FireworkRocketEntity rocket) {
        // The server drives the burst; discarding the client copy first would swallow event 17.
        if (rocket.level().isClientSide()) {
            return;
        }
        rocket.level().broadcastEntityEvent(rocket, VANILLA_EXPLOSION_EVENT);
        rocket.discard();
    }

    public static void registerWorkbenchRocketMotionTracking(FireworkRocketEntity rocket) {
        if (FireworkItemFactory.readRocketDesign(rocket.getItem()) == null) {
            return;
        }
        // Seeded now so a rocket that bursts before the next tick start still has a direction.
        TRACKED_MOTION.put(rocket, rocket.getDeltaMovement());
    }

    public static void unregisterWorkbenchRocketMotionTracking(FireworkRocketEntity rocket) {
        TRACKED_MOTION.remove(rocket);
    }

    public static void captureWorkbenchRocketMotionBeforeEntityTick() {
        Iterator<Map.Entry<FireworkRocketEntity, Vec3>> iterator = TRACKED_MOTION.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<FireworkRocketEntity, Vec3> entry = iterator.next();
            if (entry.getKey().isRemoved()) {
                iterator.remove();
            } else {
                // Taken before the entity tick, so an impact that zeroes motion cannot hide the
                // direction the rocket was flying.
                entry.setValue(entry.getKey().getDeltaMovement());
            }
        }
    }

    public static boolean hasWorkbenchGradientBurst(FireworkRocketEntity rocket) {
        FireworkRocketDesign design = FireworkItemFactory.readRocketDesign(rocket.getItem());
        return design != null && !FireworkDescriptions.visualLayers(design).isEmpty();
    }

    public static void triggerGradientBurst(FireworkRocketEntity rocket, ServerLevel level) {
        FireworkRocketDesign design = FireworkItemFactory.readRocketDesign(rocket.getItem());
        if (design == null) {
            return;
        }
        List<FireworkGradientLayer> layers = FireworkDescriptions.visualLayers(design);
        Vec3 motion = TRACKED_MOTION.getOrDefault(rocket, rocket.getDeltaMovement());
        Vec3 position = rocket.position();
        // Game time rather than a countdown, because bursts are ticked twice per server tick.
        long now = level.getGameTime();
        for (int index = 0; index < layers.size(); index++) {
            SCHEDULED_BURSTS.add(new ScheduledBurst(level, position, motion, layers.get(index), layers.size(),
                    now + (long) index * LAYER_DELAY_TICKS));
        }
    }

    public static void tickScheduledWorkbenchBursts() {
        Iterator<ScheduledBurst> iterator = SCHEDULED_BURSTS.iterator();
        while (iterator.hasNext()) {
            ScheduledBurst burst = iterator.next();
            if (burst.level().getGameTime() >= burst.dueTime()) {
                iterator.remove();
                SHAPE_RUNS.add(createShapeRun(burst));
            }
        }
    }

    public static void tickScheduledShapeRuns() {
        Iterator<ShapeRun> iterator = SHAPE_RUNS.iterator();
        while (iterator.hasNext()) {
            ShapeRun run = iterator.next();
            // Earlier slices wait longer on the client so every slice appears on the same tick. The
            // extra tick keeps all slices delayed, which gives them the same intro fade.
            MultiStageFireworkParticleOptions options = run.options.withDelay(SHAPE_RUN_TICKS - run.tick);
            // Interleaved slices, so each tick adds points spread over the whole shape.
            for (int index = run.tick; index < run.velocities.size(); index += SHAPE_RUN_TICKS) {
                QUEUED_PARTICLES.add(new QueuedParticle(run.level, options, run.origin, run.velocities.get(index)));
            }
            run.tick++;
            if (run.tick >= SHAPE_RUN_TICKS) {
                iterator.remove();
            }
        }
    }

    public static void flushQueuedParticles() {
        for (QueuedParticle particle : QUEUED_PARTICLES) {
            Vec3 pos = particle.position();
            Vec3 vel = particle.velocity();
            // Count 0 makes the client spawn one particle with exactly this velocity.
            particle.level().sendParticles(particle.options(), pos.x, pos.y, pos.z, 0, vel.x, vel.y, vel.z, 1.0D);
        }
        QUEUED_PARTICLES.clear();
    }

    private static ShapeRun createShapeRun(ScheduledBurst burst) {
        FireworkGradientLayer layer = burst.layer();
        MaterialCounter materials = layer.materials();
        int strength = layer.strength();
        FireworkExplosion.Shape shape = LayerShapeResolver.resolveShape(materials);
        boolean large = shape == FireworkExplosion.Shape.LARGE_BALL;

        float scale = (0.9F + 0.15F * strength) * (large ? 1.2F : 1.0F);
        int lifetime = 28 + 8 * strength + (large ? 10 : 0);
        MultiStageFireworkParticleOptions options = colorTimeline(layer, scale, lifetime)
                .withEffects(materials.get(MaterialDefinition.DIAMOND) > 0, materials.get(MaterialDefinition.GLOWSTONE_DUST) > 0)
                .withTimelineLayers(burst.timelineLayers());

        Vec3 origin = burst.position();
        Random random = new Random(burst.dueTime() * 31L + Double.doubleToLongBits(origin.x + origin.y * 31.0D + origin.z * 961.0D));
        Frame frame = Frame.facing(burst.motion());
        List<Vec3> velocities = switch (shape) {
            case SMALL_BALL -> ball(24 + 6 * strength, 0.10D, 0.92D, random);
            // A wide speed spread fills the inside, so the large ball keeps its volume.
            case LARGE_BALL -> ball(40 + 8 * strength, 0.17D, 0.65D, random);
            case STAR -> star(frame, 2 + strength, 0.13D);
            case CREEPER -> creeper(frame, 0.12D);
            case BURST -> spray(frame, 16 + 6 * strength, random);
        };
        return new ShapeRun(burst.level(), origin, options, velocities);
    }

    private static MultiStageFireworkParticleOptions colorTimeline(FireworkGradientLayer layer, float scale, int lifetime) {
        List<Integer> dyes = FireworkDescriptions.dyeColors(layer.materials(), 4);
        int[] colors = dyes.isEmpty()
                ? new int[]{0xFFFFFF}
                : dyes.stream().mapToInt(Integer::intValue).toArray();
        return switch (layer.gradientType()) {
            case SOFT -> MultiStageFireworkParticleOptions.layeredOf(colors, scale, lifetime);
            case RING -> {
                List<int[]> frames = new ArrayList<>();
                for (int color : colors) {
                    frames.add(new int[]{color});
                }
                yield MultiStageFireworkParticleOptions.framedOf(frames, scale, lifetime);
            }
            case PULSE -> {
                List<int[]> frames = new ArrayList<>();
                for (int color : colors) {
                    frames.add(new int[]{color});
                    frames.add(new int[]{brighten(color)});
                }
                yield MultiStageFireworkParticleOptions.framedOf(frames, scale, lifetime);
            }
        };
    }

    private static int brighten(int color) {
        int red = brightenChannel((color >> 16) & 0xFF);
        int green = brightenChannel((color >> 8) & 0xFF);
        int blue = brightenChannel(color & 0xFF);
        return (red << 16) | (green << 8) | blue;
    }

    private static int brightenChannel(int channel) {
        // Moves halfway to white, so even black gets a visible pulse.
        return channel + (255 - channel) / 2;
    }

    /**
     * Evenly spread sphere points; minSpeedFactor below 1 lets some points lag behind the shell.
     */
    private static List<Vec3> ball(int count, double speed, double minSpeedFactor, Random random) {
        List<Vec3> velocities = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            double y = 1.0D - 2.0D * (index + 0.5D) / count;
            double radius = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
            double angle = index * GOLDEN_ANGLE;
            double factor = minSpeedFactor + random.nextDouble() * (1.0D - minSpeedFactor);
            velocities.add(new Vec3(Math.cos(angle) * radius, y, Math.sin(angle) * radius).scale(speed * factor));
        }
        return velocities;
    }

    private static List<Vec3> star(Frame frame, int pointsPerEdge, double speed) {
        List<Vec3> velocities = new ArrayList<>(10 * pointsPerEdge);
        for (int corner = 0; corner < 10; corner++) {
            double[] from = starCorner(corner);
            double[] to = starCorner(corner + 1);
            for (int step = 0; step < pointsPerEdge; step++) {
                double t = (double) step / pointsPerEdge;
                velocities.add(frame.inPlane(from[0] + (to[0] - from[0]) * t, from[1] + (to[1] - from[1]) * t).scale(speed));
            }
        }
        return velocities;
    }

    private static double[] starCorner(int corner) {
        // Even corners are the five tips, odd ones the inner notches; the first tip points up.
        double angle = Math.PI / 2.0D + corner * Math.PI / 5.0D;
        double radius = corner % 2 == 0 ? 1.0D : 0.42D;
        return new double[]{Math.cos(angle) * radius, Math.sin(angle) * radius};
    }

    private static List<Vec3> creeper(Frame frame, double speed) {
        List<Vec3> velocities = new ArrayList<>(CREEPER_HALF_PIXELS.length * 8);
        for (int[] pixel : CREEPER_HALF_PIXELS) {
            for (int column : new int[]{pixel[0], 7 - pixel[0]}) {
                double centerX = (column - 3.5D) / 4.0D;
                double centerY = (3.5D - pixel[1]) / 4.0D;
                // Four points per pixel, so the face stays readable once it has spread out.
                for (int corner = 0; corner < 4; corner++) {
                    double x = centerX + ((corner & 1) == 0 ? -0.0625D : 0.0625D);
                    double y = centerY + ((corner & 2) == 0 ? -0.0625D : 0.0625D);
                    velocities.add(frame.inPlane(x, y).scale(speed));
                }
            }
        }
        return velocities;
    }

    private static List<Vec3> spray(Frame frame, int count, Random random) {
        List<Vec3> velocities = new ArrayList<>(count);
        double minCos = Math.cos(Math.toRadians(35.0D));
        for (int index = 0; index < count; index++) {
            // Uniform over the cone's cap, not bunched at its axis.
            double cos = 1.0D - random.nextDouble() * (1.0D - minCos);
            double sin = Math.sqrt(Math.max(0.0D, 1.0D - cos * cos));
            double angle = random.nextDouble() * Math.PI * 2.0D;
            Vec3 direction = frame.forward().scale(cos).add(frame.inPlane(Math.cos(angle) * sin, Math.sin(angle) * sin));
            velocities.add(direction.scale(0.12D + random.nextDouble() * 0.10D));
        }
        return velocities;
    }

    /**
     * Flight direction plus the plane across it. The plane's up is world up, or north when the
     * rocket flew nearly vertically, so a level shot stands upright and a vertical one lies flat.
     */
    private record Frame(Vec3 forward, Vec3 right, Vec3 up) {
        static Frame facing(Vec3 motion) {
            Vec3 forward = motion.lengthSqr() < 1.0E-6D ? WORLD_UP : motion.normalize();
            Vec3 reference = Math.abs(forward.y) > 0.95D ? WORLD_NORTH : WORLD_UP;
            Vec3 right = forward.cross(reference).normalize();
            Vec3 up = right.cross(forward).normalize();
            return new Frame(forward, right, up);
        }

        Vec3 inPlane(double x, double y) {
            return this.right.scale(x).add(this.up.scale(y));
        }
    }

    private record ScheduledBurst(ServerLevel level, Vec3 position, Vec3 motion, FireworkGradientLayer layer, int timelineLayers, long dueTime) {
    }

    private record QueuedParticle(ServerLevel level, MultiStageFireworkParticleOptions options, Vec3 position, Vec3 velocity) {
    }

    private static final class ShapeRun {
        private final ServerLevel level;
        private final Vec3 origin;
        private final MultiStageFireworkParticleOptions options;
        private final List<Vec3> velocities;
        private int tick;

        private ShapeRun(ServerLevel level, Vec3 origin, MultiStageFireworkParticleOptions options, List<Vec3> velocities) {
            this.level = level;
            this.origin = origin;
            this.options = options;
            this.velocities = velocities;
        }
    }
}
