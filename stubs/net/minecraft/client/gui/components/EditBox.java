// Stand-in for Minecraft's EditBox: a one-line text field; every change of its value goes to the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (this.value.length() > maxLength) {
            setValue(this.value);
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value.length() > this.maxLength ? value.substring(0, this.maxLength) : value;
        if (this.responder != null) {
            this.responder.accept(this.value);
        }
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        // Appends at the end with no cursor and no filter; Minecraft inserts at the cursor and
        // drops characters chat does not allow.
        if (!isFocused() || !this.active || this.value.length() >= this.maxLength) {
            return false;
        }
        setValue(this.value + character);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (isFocused() && keyCode == KEY_BACKSPACE && !this.value.isEmpty()) {
            setValue(this.value.substring(0, this.value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return this.active && isMouseOver(mouseX, mouseY);
    }

    @Override
    protected String displayText() {
        return this.value;
    }
}
