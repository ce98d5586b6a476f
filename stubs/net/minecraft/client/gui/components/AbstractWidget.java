// Stand-in for Minecraft's AbstractWidget: a rectangle on a screen that can be clicked and focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected final int width;
    protected final int height;
    private final Component message;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public Component getMessage() {
        return this.message;
    }

    public boolean isFocused() {
        return this.focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * Ignores active; Minecraft's isMouseOver also requires the widget to be active.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return this.visible && mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
    }

    /**
     * No click sound is played here; Minecraft's widget plays one before its click handler.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return this.active && button == 0 && isMouseOver(mouseX, mouseY);
    }

    public boolean charTyped(char character, int modifiers) {
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (this.visible) {
            graphics.fill(this.x, this.y, this.x + this.width, this.y + this.height, this.active ? 0xFF6B6B6B : 0xFF3A3A3A);
            graphics.renderOutline(this.x, this.y, this.width, this.height, isFocused() ? 0xFFFFFFFF : 0xFF000000);
            graphics.drawString(Minecraft.getInstance().font, displayText(), this.x + 3, this.y + (this.height - 8) / 2, this.active ? 0xFFFFFF : 0xA0A0A0, true);
        }
    }

    protected String displayText() {
        return this.message.getString();
    }
}
