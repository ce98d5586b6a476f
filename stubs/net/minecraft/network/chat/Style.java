// Stand-in for Minecraft's Style: text colour and italics.
package net.minecraft.network.chat;

public record Style(TextColor getColor, Boolean italic) {
    public static final Style EMPTY = new Style(null, null);

    public Style withColor(int color) {
        return new Style(new TextColor(color & 0xFFFFFF), this.italic);
    }

    public Style withItalic(Boolean italic) {
        return new Style(this.getColor, italic);
    }
}
