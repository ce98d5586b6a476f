// Stand-in for Minecraft's ComponentSerialization: writes components to NBT and reads them back.
package net.minecraft.network.chat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public final class ComponentSerialization {
    private ComponentSerialization() {
    }

    public static Tag save(Component component) {
        MutableComponent mutable = component.copy();
        CompoundTag tag = new CompoundTag();
        if (mutable.key() != null) {
            // Arguments are kept as their resolved text; the stand-in never needs them live again.
            tag.putString("translate", mutable.key());
            ListTag args = new ListTag();
            for (Object arg : mutable.args()) {
                args.add(save(arg instanceof Component argument ? argument : Component.literal(String.valueOf(arg))));
            }
            tag.put("with", args);
        } else {
            tag.putString("text", mutable.text());
        }
        if (mutable.getStyle().getColor() != null) {
            tag.putInt("color", mutable.getStyle().getColor().getValue());
        }
        if (mutable.getStyle().italic() != null) {
            tag.putBoolean("italic", mutable.getStyle().italic());
        }
        ListTag extra = new ListTag();
        mutable.getSiblings().forEach(sibling -> extra.add(save(sibling)));
        // Written even when there are no siblings; the game's component codec omits an empty extra
        // list.
        tag.put("extra", extra);
        return tag;
    }

    public static Component load(Tag element) {
        // Only a compound tag loads here; the game's codec also reads a bare string tag as literal
        // text.
        CompoundTag tag = (CompoundTag) element;
        MutableComponent component;
        if (tag.contains("translate")) {
            ListTag with = tag.getList("with", Tag.TAG_COMPOUND);
            Object[] args = new Object[with.size()];
            for (int index = 0; index < args.length; index++) {
                args[index] = load(with.get(index));
            }
            component = Component.translatable(tag.getString("translate"), args);
        } else {
            component = Component.literal(tag.getString("text"));
        }
        Style style = Style.EMPTY;
        if (tag.contains("color")) {
            style = style.withColor(tag.getInt("color"));
        }
        if (tag.contains("italic")) {
            style = style.withItalic(tag.getBoolean("italic"));
        }
        component.setStyle(style);
        tag.getList("extra", Tag.TAG_COMPOUND).forEach(sibling -> component.append(load(sibling)));
        return component;
    }
}
