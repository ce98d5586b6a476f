/*
 * Immutable options for a multi-stage firework particle, carried from server to client through a
 * map codec for data and a stream codec for the network. Colors are held as one flat list, and
 * when layered, frameSizes splits that list into consecutive frames, so frame n starts after the
 * sizes of all earlier frames. Every constructor path, including both codecs and each factory and
 * with-method, ends in the compact constructor. That constructor trims colors to 2..16 entries,
 * fits the frames to them, and aligns per-frame durations and handoff colors with the frames.
 * Accessors clamp out-of-range indices rather than throwing, as long as the list they read is
 * non-empty.
 */
package com.example.fireworkworkbench.firework;

import com.example.fireworkworkbench.registry.ModParticles;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record MultiStageFireworkParticleOptions(
        List<Integer> colors,
        float scale,
        int lifetime,
        int delay,
        boolean layered,
        List<Integer> frameSizes,
        List<Integer> frameDurationTicks,
        List<Integer> frameHandoffColors,
        boolean trail,
        boolean twinkle,
        int timelineLayers
) implements ParticleOptions {
    /**
     * Upper bound on normalized colors; the stream decoder also uses it to cap each list length it
     * reads.
     */
    public static final int MAX_COLORS = 16;
    /**
     * Marker in frameHandoffColors for a frame with no handoff color; hasFrameHandoffColor treats
     * it as absent.
     */
    public static final int FRAME_HANDOFF_COLOR_UNSET = -1;
    /**
     * Only colors, scale, lifetime, delay and layered are required; the rest default to empty
     * lists, false or 0, and every decoded value still goes through the compact constructor's
     * normalization.
     */
    public static final MapCodec<MultiStageFireworkParticleOptions> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.INT.listOf().fieldOf("colors").forGetter(MultiStageFireworkParticleOptions::colors),
            Codec.FLOAT.fieldOf("scale").forGetter(MultiStageFireworkParticleOptions::scale),
            Codec.INT.fieldOf("lifetime").forGetter(MultiStageFireworkParticleOptions::lifetime),
            Codec.INT.fieldOf("delay").forGetter(MultiStageFireworkParticleOptions::delay),
            Codec.BOOL.fieldOf("layered").forGetter(MultiStageFireworkParticleOptions::layered),
            Codec.INT.listOf().optionalFieldOf("frame_sizes", List.of()).forGetter(MultiStageFireworkParticleOptions::frameSizes),
            Codec.INT.listOf().optionalFieldOf("frame_duration_ticks", List.of()).forGetter(MultiStageFireworkParticleOptions::frameDurationTicks),
            Codec.INT.listOf().optionalFieldOf("frame_handoff_colors", List.of()).forGetter(MultiStageFireworkParticleOptions::frameHandoffColors),
            Codec.BOOL.optionalFieldOf("trail", false).forGetter(MultiStageFireworkParticleOptions::trail),
            Codec.BOOL.optionalFieldOf("twinkle", false).forGetter(MultiStageFireworkParticleOptions::twinkle),
            Codec.INT.optionalFieldOf("timeline_layers", 0).forGetter(MultiStageFireworkParticleOptions::timelineLayers)
    ).apply(instance, MultiStageFireworkParticleOptions::new));

    /**
     * Fields are written and read in one fixed order, so a change to encode needs the same change
     * to decode or every later field is misread.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MultiStageFireworkParticleOptions> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public MultiStageFireworkParticleOptions decode(RegistryFriendlyByteBuf buffer) {
            // Counts are clamped to 2..16, the same range normalizeColors guarantees, so a count
            // written by encode passes through unchanged.
            int count = Math.max(2, Math.min(MAX_COLORS, buffer.readVarInt()));
            List<Integer> colors = new ArrayList<>(count);
            for (int index = 0; index < count; index++) {
                colors.add(buffer.readInt());
            }
            float scale = buffer.readFloat();
            int lifetime = buffer.readVarInt();
            int delay = buffer.readVarInt();
            boolean layered = buffer.readBoolean();
            // Frame list lengths may be zero, unlike colors, but are still capped at MAX_COLORS.
            int frameCount = Math.max(0, Math.min(MAX_COLORS, buffer.readVarInt()));
            List<Integer> frameSizes = new ArrayList<>(frameCount);
            for (int index = 0; index < frameCount; index++) {
                frameSizes.add(buffer.readVarInt());
            }
            int durationCount = Math.max(0, Math.min(MAX_COLORS, buffer.readVarInt()));
            List<Integer> frameDurationTicks = new ArrayList<>(durationCount);
            for (int index = 0; index < durationCount; index++) {
                frameDurationTicks.add(buffer.readVarInt());
            }
            int handoffCount = Math.max(0, Math.min(MAX_COLORS, buffer.readVarInt()));
            List<Integer> frameHandoffColors = new ArrayList<>(handoffCount);
            for (int index = 0; index < handoffCount; index++) {
                frameHandoffColors.add(buffer.readVarInt());
            }
            boolean trail = buffer.readBoolean();
            boolean twinkle = buffer.readBoolean();
            int timelineLayers = buffer.readVarInt();
            return new MultiStageFireworkParticleOptions(colors, scale, lifetime, delay, layered, frameSizes, frameDurationTicks, frameHandoffColors, trail, twinkle, timelineLayers);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, MultiStageFireworkParticleOptions options) {
            // Writes colorCount rather than the raw list size, so the count matches the colorAt
            // reads that follow.
            buffer.writeVarInt(options.colorCount());
            for (int index = 0; index < options.colorCount(); index++) {
                buffer.writeInt(options.colorAt(index));
            }
            buffer.writeFloat(options.scale());
            buffer.writeVarInt(options.lifetime());
            buffer.writeVarInt(options.delay());
            buffer.writeBoolean(options.layered());
            buffer.writeVarInt(options.frameSizes().size());
            for (int size : options.frameSizes()) {
                buffer.writeVarInt(size);
            }
            buffer.writeVarInt(options.frameDurationTicks().size());
            for (int duration : options.frameDurationTicks()) {
                buffer.writeVarInt(duration);
            }
            buffer.writeVarInt(options.frameHandoffColors().size());
            for (int handoff : options.frameHandoffColors()) {
                buffer.writeVarInt(handoff);
            }
            buffer.writeBoolean(options.trail());
            buffer.writeBoolean(options.twinkle());
            buffer.writeVarInt(options.timelineLayers());
        }
    };

    /**
     * Builds plain options with no frames, durations, handoff colors, effects or timeline layers.
     */
    public MultiStageFireworkParticleOptions(List<Integer> colors, float scale, int lifetime, int delay, boolean layered) {
        this(colors, scale, lifetime, delay, layered, List.of(), List.of(), List.of(), false, false, 0);
    }

    /**
     * Order matters: frame sizes need the normalized color count, and durations and handoffs need
     * the normalized frame sizes. Scalars are clamped to scale 0.4..3.8, lifetime 18..300, delay
     * 0..72 and timelineLayers 0..8.
     */
    public MultiStageFireworkParticleOptions {
        colors = normalizeColors(colors, layered);
        frameSizes = normalizeFrameSizes(frameSizes, colors.size(), layered);
        frameDurationTicks = normalizeFrameDurationTicks(frameDurationTicks, frameSizes);
        frameHandoffColors = normalizeFrameHandoffColors(frameHandoffColors, frameSizes);
        scale = Math.max(0.4F, Math.min(3.8F, scale));
        lifetime = Math.max(18, Math.min(300, lifetime));
        delay = Math.max(0, Math.min(72, delay));
        timelineLayers = Math.max(0, Math.min(8, timelineLayers));
    }

    /**
     * Non-layered, so consecutive duplicate colors collapse during normalization; the ArrayList
     * capacity is only a sizing hint, and colors must not be null.
     */
    public static MultiStageFireworkParticleOptions of(int[] colors, float scale, int lifetime) {
        List<Integer> list = new ArrayList<>(Math.max(2, Math.min(MAX_COLORS, colors.length)));
        for (int color : colors) {
            list.add(color);
        }
        return new MultiStageFireworkParticleOptions(list, scale, lifetime, 0, false, List.of(), List.of(), List.of(), false, false, 0);
    }

    /**
     * Requests a single frame spanning every color. For example, six colors clamp to 4 and then
     * grow back to a frame of 6 when normalizeFrameSizes folds the leftovers in. One color becomes
     * [c, c] with a frame size of 2.
     */
    public static MultiStageFireworkParticleOptions layeredOf(int[] colors, float scale, int lifetime) {
        List<Integer> list = new ArrayList<>(Math.max(2, Math.min(MAX_COLORS, colors.length)));
        for (int color : colors) {
            list.add(color);
        }
        return new MultiStageFireworkParticleOptions(list, scale, lifetime, 0, true, List.of(Math.max(2, list.size())), List.of(), List.of(), false, false, 0);
    }

    /**
     * Null or empty frames are skipped, each frame keeps at most its first four colors, and input
     * stops once 16 colors are collected. For example, frames of lengths 5 and 3 give sizes [4, 3]
     * over 7 colors.
     */
    public static MultiStageFireworkParticleOptions framedOf(List<int[]> frames, float scale, int lifetime) {
        List<Integer> list = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        for (int[] frame : frames) {
            if (frame == null || frame.length == 0 || list.size() >= MAX_COLORS) {
                continue;
            }
            int size = Math.min(4, Math.min(frame.length, MAX_COLORS - list.size()));
            sizes.add(size);
            for (int index = 0; index < size; index++) {
                list.add(frame[index]);
            }
        }
        return new MultiStageFireworkParticleOptions(list, scale, lifetime, 0, true, sizes, List.of(), List.of(), false, false, 0);
    }

    /**
     * The shorter overloads pass empty duration and handoff lists; every flatFramedOf variant is
     * layered, with no delay, effects or timeline layers.
     */
    public static MultiStageFireworkParticleOptions flatFramedOf(List<Integer> colors, List<Integer> frameSizes, float scale, int lifetime) {
        return flatFramedOf(colors, frameSizes, List.of(), List.of(), scale, lifetime);
    }

    public static MultiStageFireworkParticleOptions flatFramedOf(List<Integer> colors, List<Integer> frameSizes, List<Integer> frameDurationTicks, float scale, int lifetime) {
        return flatFramedOf(colors, frameSizes, frameDurationTicks, List.of(), scale, lifetime);
    }

    public static MultiStageFireworkParticleOptions flatFramedOf(List<Integer> colors, List<Integer> frameSizes, List<Integer> frameDurationTicks, List<Integer> frameHandoffColors, float scale, int lifetime) {
        return new MultiStageFireworkParticleOptions(colors, scale, lifetime, 0, true, frameSizes, frameDurationTicks, frameHandoffColors, false, false, 0);
    }

    /**
     * Each with-method rebuilds through the canonical constructor, so the replaced value is
     * clamped again, e.g. a delay of 100 becomes 72.
     */
    public MultiStageFireworkParticleOptions withDelay(int delay) {
        return new MultiStageFireworkParticleOptions(colors, scale, lifetime, delay, layered, frameSizes, frameDurationTicks, frameHandoffColors, trail, twinkle, timelineLayers);
    }

    /**
     * On options built non-layered, the stored frameSizes is already empty, so the result is
     * layered but still has no frames.
     */
    public MultiStageFireworkParticleOptions withLayered() {
        return new MultiStageFireworkParticleOptions(colors, scale, lifetime, delay, true, frameSizes, frameDurationTicks, frameHandoffColors, trail, twinkle, timelineLayers);
    }

    public MultiStageFireworkParticleOptions withEffects(boolean trail, boolean twinkle) {
        return new MultiStageFireworkParticleOptions(colors, scale, lifetime, delay, layered, frameSizes, frameDurationTicks, frameHandoffColors, trail, twinkle, timelineLayers);
    }

    public MultiStageFireworkParticleOptions withTimelineLayers(int layers) {
        return new MultiStageFireworkParticleOptions(colors, scale, lifetime, delay, layered, frameSizes, frameDurationTicks, frameHandoffColors, trail, twinkle, layers);
    }

    /**
     * Normalization already leaves durations either empty or one per frame, so this is true
     * exactly when per-frame durations were supplied.
     */
    public boolean hasFrameDurationTicks() {
        return this.frameDurationTicks.size() == this.frameSizes.size() && !this.frameDurationTicks.isEmpty();
    }

    /**
     * True only when handoff colors line up with the frames, the frame index is in range, and the
     * entry is not the unset marker.
     */
    public boolean hasFrameHandoffColor(int frame) {
        return this.frameHandoffColors.size() == this.frameSizes.size()
                && frame >= 0
                && frame < this.frameHandoffColors.size()
                && this.frameHandoffColors.get(frame) != FRAME_HANDOFF_COLOR_UNSET;
    }

    /**
     * Clamps the frame to the first or last entry; the handoff list must be non-empty.
     */
    public int frameHandoffColorAt(int frame) {
        return this.frameHandoffColors.get(Math.max(0, Math.min(this.frameHandoffColors.size() - 1, frame)));
    }

    public int colorCount() {
        return colors.size();
    }

    /**
     * Clamps the index, so -3 reads the first color and 99 reads the last; colors always hold at
     * least two entries.
     */
    public int colorAt(int index) {
        return colors.get(Math.max(0, Math.min(colors.size() - 1, index)));
    }

    public boolean hasFrames() {
        return !frameSizes.isEmpty();
    }

    /**
     * True when any frame blends more than one color; false with no frames.
     */
    public boolean hasLayeredFrames() {
        for (int size : frameSizes) {
            if (size > 1) {
                return true;
            }
        }
        return false;
    }

    public int frameCount() {
        return frameSizes.size();
    }

    /**
     * Returns 0 when there are no frames; otherwise the frame index is clamped into range.
     */
    public int frameSize(int frame) {
        if (frameSizes.isEmpty()) {
            return 0;
        }
        return frameSizes.get(Math.max(0, Math.min(frameSizes.size() - 1, frame)));
    }

    /**
     * Adds up earlier frame sizes to find the frame's start, then clamps index within that frame.
     * With sizes [2, 3, 1], frameColorAt(2, 0) sums to 5 and reads colorAt(5). With no frames, it
     * reads colorAt(0).
     */
    public int frameColorAt(int frame, int index) {
        int start = 0;
        int clampedFrame = Math.max(0, Math.min(frameSizes.size() - 1, frame));
        for (int frameIndex = 0; frameIndex < clampedFrame; frameIndex++) {
            start += frameSizes.get(frameIndex);
        }
        return colorAt(start + Math.max(0, Math.min(frameSize(clampedFrame) - 1, index)));
    }

    /**
     * Non-layered input drops consecutive repeats, so [R, R, G, R] becomes [R, G, R], while
     * layered input keeps repeats. The result is capped at 16 colors. Null or empty input becomes
     * one default color, and a single color is doubled, so at least two always remain. The
     * returned list is immutable.
     */
    private static List<Integer> normalizeColors(List<Integer> input, boolean layered) {
        List<Integer> normalized = new ArrayList<>();
        if (input != null) {
            for (int color : input) {
                if (layered || normalized.isEmpty() || normalized.getLast() != color) {
                    normalized.add(color);
                }
                if (normalized.size() >= MAX_COLORS) {
                    break;
                }
            }
        }
        if (normalized.isEmpty()) {
            normalized.add(0xFFFFFF);
        }
        if (normalized.size() == 1) {
            normalized.add(normalized.getFirst());
        }
        return List.copyOf(normalized);
    }

    /**
     * Each size is clamped to 1..4 and to the colors still unassigned, and input stops once every
     * color is used. Colors left over go into the last frame, which may then exceed 4. For
     * example, 7 colors with [4, 4, 4] give [4, 3], and 6 colors with [1] give [6]. Non-layered
     * options or absent input get no frames.
     */
    private static List<Integer> normalizeFrameSizes(List<Integer> input, int colorCount, boolean layered) {
        if (!layered || input == null || input.isEmpty()) {
            return List.of();
        }
        List<Integer> normalized = new ArrayList<>();
        int used = 0;
        for (int size : input) {
            if (used >= colorCount) {
                break;
            }
            int clamped = Math.max(1, Math.min(4, Math.min(size, colorCount - used)));
            normalized.add(clamped);
            used += clamped;
        }
        if (!normalized.isEmpty() && used != colorCount) {
            int last = normalized.size() - 1;
            int adjusted = normalized.get(last) + (colorCount - used);
            if (adjusted >= 1) {
                normalized.set(last, adjusted);
                used = colorCount;
            }
        }
        if (used == colorCount && !normalized.isEmpty()) {
            return List.copyOf(normalized);
        }
        if (layered && colorCount >= 2) {
            return List.of(colorCount);
        }
        return List.of();
    }

    /**
     * Durations are dropped entirely unless there is exactly one per frame, and each kept duration
     * is raised to at least 1 tick.
     */
    private static List<Integer> normalizeFrameDurationTicks(List<Integer> input, List<Integer> frameSizes) {
        if (input == null || input.isEmpty() || frameSizes.isEmpty() || input.size() != frameSizes.size()) {
            return List.of();
        }
        List<Integer> normalized = new ArrayList<>(input.size());
        for (int duration : input) {
            normalized.add(Math.max(1, duration));
        }
        return List.copyOf(normalized);
    }

    /**
     * Pads with the unset marker up to the frame count and ignores extras. For example, 3 frames
     * with [c] give [c, -1, -1]. There are no handoffs without frames or input.
     */
    private static List<Integer> normalizeFrameHandoffColors(List<Integer> input, List<Integer> frameSizes) {
        if (frameSizes.isEmpty()) {
            return List.of();
        }
        if (input == null || input.isEmpty()) {
            return List.of();
        }
        List<Integer> normalized = new ArrayList<>(frameSizes.size());
        for (int index = 0; index < frameSizes.size(); index++) {
            normalized.add(index < input.size() ? input.get(index) : FRAME_HANDOFF_COLOR_UNSET);
        }
        if (normalized.size() != frameSizes.size()) {
            return List.of();
        }
        return List.copyOf(normalized);
    }

    @Override
    public ParticleType<?> getType() {
        // Resolves the registered particle type through the ModParticles holder at call time.
        return ModParticles.MULTI_STAGE_FIREWORK.get();
    }
}
