// Stand-in for Minecraft's DataComponentType: a named item component with its NBT form.
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

/**
 * Converts with plain NBT functions; Minecraft's component types use codecs instead.
 */
public final class DataComponentType<T> {
    private final String name;
    private final Function<T, Tag> save;
    private final Function<Tag, T> load;

    DataComponentType(String name, Function<T, Tag> save, Function<Tag, T> load) {
        this.name = name;
        this.save = save;
        this.load = load;
    }

    public String name() {
        return this.name;
    }

    @SuppressWarnings("unchecked")
    public Tag save(Object value) {
        return this.save.apply((T) value);
    }

    public T load(Tag tag) {
        return this.load.apply(tag);
    }
}
