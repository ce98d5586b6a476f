/*
 * Draws a fixed 148 × 142 pixel mock of the workbench screen at a given corner, using fills and
 * translated labels. The schematic's mode picks either the star or the rocket content for the
 * right panel. Its optional highlight adds an outline that is drawn last, over everything else.
 * Every position is an offset from x and y, so the highlight rectangles must be moved along with
 * any layout change. width and height expose the size so a caller can reserve space.
 */
package com.example.fireworkworkbench.client.guide;

import com.example.fireworkworkbench.firework.WorkbenchMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Pixel-style workbench schematic for guide pages.
 */
public final class GuideWorkbenchDiagram {
    private static final int WIDTH = 148;
    private static final int HEIGHT = 142;

    private GuideWorkbenchDiagram() {
    }

    public static void render(GuiGraphics graphics, int x, int y, WorkbenchSchematic schematic) {
        int right = x + WIDTH;
        int bottom = y + HEIGHT;

        // The full dark fill followed by an inset fill leaves a 1 px frame.
        graphics.fill(x, y, right, bottom, 0xff0f1220);
        graphics.fill(x + 1, y + 1, right - 1, bottom - 1, 0xff151a2b);

        // Leaves a 4 px gap between the left panel and the right panel.
        int leftPanelRight = x + 50;
        int rightPanelLeft = x + 54;
        drawPanel(graphics, x + 2, y + 8, leftPanelRight, y + 98, 0xff5f9fea, 0xff20263c);
        drawPanel(graphics, rightPanelLeft, y + 8, right - 2, y + 98, 0xff9c7bea, 0xff1d2336);
        drawPanel(graphics, x + 2, y + 102, right - 2, bottom - 2, 0xff335764, 0xff1a2030);

        Font font = Minecraft.getInstance().font;
        graphics.drawString(font, Component.translatable("screen.fireworkworkbench.mode"), x + 6, y + 12, 0xffe8ecff, true);
        String modeKey = schematic.mode() == WorkbenchMode.STAR
                ? "screen.fireworkworkbench.mode.star"
                : "screen.fireworkworkbench.mode.rocket";
        graphics.drawString(font, Component.translatable(modeKey), x + 6, y + 22, 0xff9dd9ff, true);

        graphics.drawString(font, Component.translatable("screen.fireworkworkbench.materials"), x + 6, y + 34, 0xffe8ecff, true);
        // Three material rows 14 px apart, at y+48, y+62 and y+76, each with a slot square, a bar
        // and two small boxes.
        for (int i = 0; i < 3; i++) {
            int sy = y + 48 + i * 14;
            graphics.fill(x + 6, sy, x + 14, sy + 10, 0xff888888);
            graphics.fill(x + 28, sy + 1, x + 42, sy + 9, 0xff2b3350);
            graphics.fill(x + 44, sy + 1, x + 48, sy + 9, 0xff555555);
            graphics.fill(x + 50, sy + 1, x + 54, sy + 9, 0xff555555);
        }

        if (schematic.mode() == WorkbenchMode.STAR) {
            graphics.drawString(font, Component.translatable("screen.fireworkworkbench.gradient_type.soft"), rightPanelLeft + 4, y + 14, 0xffc7d2ff, true);
            // The fixed argument 2 fills the translation's placeholder, so the sample shows a set
            // strength.
            graphics.drawString(font, Component.translatable("screen.fireworkworkbench.gradient_strength", 2), rightPanelLeft + 4, y + 26, 0xffc7d2ff, true);
            graphics.drawString(font, Component.translatable("screen.fireworkworkbench.star_name"), rightPanelLeft + 4, y + 38, 0xffe8ecff, true);

            // Three 26 px buttons 2 px apart fit the right panel, from x+58 to x+140.
            drawButton(graphics, rightPanelLeft + 4, y + 72, 26, 12, Component.translatable("screen.fireworkworkbench.craft_star"));
            drawButton(graphics, rightPanelLeft + 32, y + 72, 26, 12, Component.translatable("screen.fireworkworkbench.add_gradient"));
            drawButton(graphics, rightPanelLeft + 60, y + 72, 26, 12, Component.translatable("screen.fireworkworkbench.clear_current"));
        } else {
            graphics.drawString(
                    font,
                    Component.translatable("screen.fireworkworkbench.selected_star_count", 2),
                    rightPanelLeft + 4,
                    y + 14,
                    0xffc7d2ff,
                    true
            );
            graphics.drawString(
                    font,
                    Component.translatable("screen.fireworkworkbench.rocket_flight_duration", 3),
                    rightPanelLeft + 4,
                    y + 26,
                    0xffc7d2ff,
                    true
            );
            graphics.drawString(font, Component.translatable("screen.fireworkworkbench.candidate_stars"), rightPanelLeft + 4, y + 42, 0xffe8ecff, true);
            // Two candidate rows at y+56 and y+70, each with a slot square and a 10 px "+" button.
            for (int i = 0; i < 2; i++) {
                int sy = y + 56 + i * 14;
                graphics.fill(rightPanelLeft + 4, sy, rightPanelLeft + 14, sy + 10, 0xff888888);
                drawButton(graphics, rightPanelLeft + 58, sy, 10, 10, Component.literal("+"));
            }
            // right - 42 is x+106, so the 36 px button ends at x+142, inside the right panel's
            // x+146 edge, on the same row as the star count.
            drawButton(graphics, right - 42, y + 14, 36, 12, Component.translatable("screen.fireworkworkbench.craft_rocket"));
        }

        graphics.fill(x + 20, y + 108, right - 20, y + 128, 0xff242c40);
        // A switch on a null enum throws NullPointerException, so a null highlight must skip the
        // call and leaves the diagram plain.
        if (schematic.highlight() != null) {
            highlight(graphics, x, y, schematic);
        }
    }

    private static void highlight(GuiGraphics graphics, int x, int y, WorkbenchSchematic schematic) {
        // The alpha byte makes the outline translucent.
        int color = 0xaaffe066;
        switch (schematic.highlight()) {
            // Around the mode label and the mode below it, inside the left panel.
            case MODE -> graphics.renderOutline(x + 4, y + 10, 46, 22, color);
            // The box runs from y+32 to y+90, covering the header at y+34 and the three rows that
            // end at y+86.
            case MATERIALS -> graphics.renderOutline(x + 4, y + 32, 46, 58, color);
            // Spans x+56 to x+144 and y+10 to y+62, covering the three text lines at y+14, y+26
            // and y+38.
            case GRADIENT -> graphics.renderOutline(x + 56, y + 10, 88, 52, color);
            // Spans y+68 to y+86, wrapping the star buttons at y+72 to y+84.
            case CRAFT -> graphics.renderOutline(x + 56, y + 68, 88, 18, color);
            case ROCKET_STARS -> graphics.renderOutline(x + 56, y + 38, 88, 48, color);
            case ROCKET_MATERIALS -> graphics.renderOutline(x + 4, y + 32, 46, 68, color);
            default -> {
            }
        }
    }

    private static void drawPanel(GuiGraphics graphics, int left, int top, int right, int bottom, int border, int fill) {
        // Fills the whole rectangle in the border colour, then a 1 px inset in the fill colour.
        graphics.fill(left, top, right, bottom, border);
        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, fill);
    }

    private static void drawButton(GuiGraphics graphics, int left, int top, int width, int height, Component label) {
        graphics.fill(left, top, left + width, top + height, 0xff555555);
        graphics.fill(left + 1, top + 1, left + width - 1, top + height - 1, 0xff777777);
        Font font = Minecraft.getInstance().font;
        String text = label.getString();
        // Centres by the plain string width: a 20 px label in a 26 px button starts 3 px in; text
        // wider than the button gives a negative offset and starts left of the button.
        int textX = left + (width - font.width(text)) / 2;
        graphics.drawString(font, label, textX, top + 2, 0xffffffff, true);
    }

    public static int width() {
        return WIDTH;
    }

    public static int height() {
        return HEIGHT;
    }
}
