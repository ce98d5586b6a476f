// Stand-in for Minecraft's Font: fixed advances (6 px for Latin, 9 px for wider scripts) instead of glyph metrics. Text
// drawn into a recording buffer is recorded with the x of its centre after the pose.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePoints().map(codePoint -> codePoint < 0x2000 ? 6 : 9).sum();
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, end + 1)) <= maxWidth) {
            end++;
        }
        return text.substring(0, end);
    }

    /**
     * Breaks at the width limit even mid-word; Minecraft's splitter prefers to break at spaces.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            do {
                String line = plainSubstrByWidth(rest, maxWidth);
                line = line.isEmpty() && !rest.isEmpty() ? rest.substring(0, 1) : line;
                lines.add(new FormattedCharSequence(line, text.getStyle()));
                rest = rest.substring(line.length());
            } while (!rest.isEmpty());
        }
        return lines;
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose, MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        if (buffer instanceof MultiBufferSource.BufferSource recorder) {
            float start = pose.transformPosition(x, y, 0.0F, new Vector3f()).x;
            float end = pose.transformPosition(x + width(text), y, 0.0F, new Vector3f()).x;
            recorder.recordText(text, (start + end) / 2.0F);
        }
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
