// Stand-in for Minecraft's Screen: its widgets, focus, mouse clicks and typing. The Shift and Ctrl state, which the
// game reads from the window, is set by the stand-in host through setModifierKeys.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static boolean shiftDown;
    private static boolean controlDown;
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public static boolean hasShiftDown() {
        return shiftDown;
    }

    public static boolean hasControlDown() {
        return controlDown;
    }

    public static void setModifierKeys(boolean shift, boolean control) {
        shiftDown = shift;
        controlDown = control;
    }

    public Component getTitle() {
        return this.title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        this.children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        this.children.clear();
    }

    protected void rebuildWidgets() {
        clearWidgets();
        setFocused(null);
        init();
    }

    public List<AbstractWidget> children() {
        return List.copyOf(this.children);
    }

    public AbstractWidget getFocused() {
        return this.focused;
    }

    public void setFocused(AbstractWidget widget) {
        if (this.focused != null) {
            this.focused.setFocused(false);
        }
        this.focused = widget;
        if (widget != null) {
            widget.setFocused(true);
        }
    }

    /**
     * Draws the background, then the widgets.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : List.copyOf(this.children)) {
            widget.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xC0101010);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(this.children)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                // A click can rebuild the widgets; focus only a widget that is still on the screen.
                setFocused(this.children.contains(widget) ? widget : null);
                return true;
            }
        }
        // A click that hits nothing clears focus here; Minecraft's container handler leaves the
        // focus as it was.
        setFocused(null);
        return false;
    }

    public boolean charTyped(char character, int modifiers) {
        return this.focused != null && this.focused.charTyped(character, modifiers);
    }

    /**
     * Only forwards to the focused widget; Minecraft's Screen also closes on Escape and moves
     * focus on Tab and arrow keys.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return this.focused != null && this.focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public void tick() {
    }

    public void onClose() {
        this.minecraft.setScreen(null);
    }

    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }
}
