// Stand-in for Minecraft's MutableComponent; translated text is resolved through the stand-in Language.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public String text() {
        return this.text;
    }

    public String key() {
        return this.key;
    }

    public Object[] args() {
        return this.args;
    }

    public Style getStyle() {
        return this.style;
    }

    public List<Component> getSiblings() {
        return this.siblings;
    }

    public MutableComponent withStyle(UnaryOperator<Style> operator) {
        this.style = operator.apply(this.style);
        return this;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component component) {
        this.siblings.add(component);
        return this;
    }

    public String getContentString() {
        if (this.key == null) {
            return this.text;
        }
        Object[] resolved = new Object[this.args.length];
        for (int index = 0; index < this.args.length; index++) {
            resolved[index] = this.args[index] instanceof Component component ? component.getString() : this.args[index];
        }
        String pattern = Language.getInstance().getOrDefault(this.key);
        try {
            // String.format takes any Java conversion, such as %d; the game's translations accept
            // only %s, %n$s and %% and show the raw pattern otherwise.
            return String.format(pattern, resolved);
        } catch (IllegalFormatException exception) {
            return pattern;
        }
    }

    public String getString() {
        StringBuilder builder = new StringBuilder(getContentString());
        this.siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }

    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(this.text, this.key, this.args.clone());
        copy.style = this.style;
        this.siblings.forEach(sibling -> copy.siblings.add(sibling.copy()));
        return copy;
    }

    @Override
    public String toString() {
        // Gives the plain text of getString; the game prints a debug form of contents, style and
        // siblings.
        return getString();
    }
}
