// Stand-in for Minecraft's GuiGraphics: paints fills, text, outlines and item placeholders into an image that can be
// saved as PNG, and keeps the text drawn and the last tooltip's lines. Tooltips post ItemTooltipEvent, as Forge does.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import org.joml.Vector3f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();
    private final List<String> drawnText = new ArrayList<>();
    private final List<ItemStack> drawnItems = new ArrayList<>();
    private List<Component> lastTooltip = List.of();

    public GuiGraphics(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.graphics = this.image.createGraphics();
        this.graphics.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8));
    }

    public PoseStack pose() {
        return this.pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        // Only the pose's translation is applied, truncated to whole pixels; Minecraft applies the
        // full matrix, so scale and rotation have no effect here.
        Vector3f origin = this.pose.last().pose().getTranslation(new Vector3f());
        this.graphics.setColor(new Color(color, true));
        this.graphics.fillRect(Math.min(x1, x2) + (int) origin.x, Math.min(y1, y2) + (int) origin.y, Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /**
     * The drop-shadow flag is ignored and AWT draws the glyphs; Minecraft draws a darker copy
     * offset by one pixel when the flag is set.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        Vector3f origin = this.pose.last().pose().getTranslation(new Vector3f());
        // Text colours without alpha are drawn opaque.
        this.graphics.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        this.graphics.drawString(text, x + (int) origin.x, y + (int) origin.y + 7);
        this.drawnText.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.text(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /**
     * Item models are not rendered: a square tinted from the item's id stands in, with the count beside it.
     */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        this.drawnItems.add(stack);
        fill(x, y, x + 16, y + 16, 0xFF000000 | (stack.getItem().toString().hashCode() & 0xFFFFFF));
        // Draws the count itself; in Minecraft renderItem leaves counts to renderItemDecorations.
        if (stack.getCount() > 1) {
            drawString(this.minecraft.font, String.valueOf(stack.getCount()), x + 10, y + 8, 0xFFFFFF, true);
        }
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        List<Component> lines = new ArrayList<>(stack.getTooltipLines());
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, this.minecraft.player, lines));
        this.lastTooltip = lines;
        int width = lines.stream().mapToInt(font::width).max().orElse(0);
        // The box is not moved to stay on screen; Minecraft's tooltip positioner shifts it when it
        // would overflow.
        fill(x + 8, y - 4, x + 16 + width, y + lines.size() * 10, 0xF0100010);
        for (int index = 0; index < lines.size(); index++) {
            Component line = lines.get(index);
            int color = line.getStyle().getColor() == null ? 0xFFFFFF : line.getStyle().getColor().getValue();
            drawString(font, line, x + 12, y + index * 10 - 2, color, true);
        }
    }

    public List<String> drawnText() {
        return this.drawnText;
    }

    public List<ItemStack> drawnItems() {
        return this.drawnItems;
    }

    public List<Component> lastTooltip() {
        return this.lastTooltip;
    }

    public void save(Path file) {
        try {
            ImageIO.write(this.image, "png", file.toFile());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
