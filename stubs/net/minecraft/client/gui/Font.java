// Stand-in for Minecraft's Font: fixed advances (6 px for Latin, 9 px for wider scripts) instead of glyph metrics.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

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
            recorder.recordText(text);
        }
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
