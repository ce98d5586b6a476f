// Stand-in for Minecraft's DataComponents: the item components the mod reads and writes, each with its NBT form.
package net.minecraft.core.component;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.WrittenBookContent;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data", CustomData::copyTag, tag -> CustomData.of((CompoundTag) tag));
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name", ComponentSerialization::save, ComponentSerialization::load);
    public static final DataComponentType<FireworkExplosion> FIREWORK_EXPLOSION = new DataComponentType<>("firework_explosion", DataComponents::saveExplosion, tag -> loadExplosion((CompoundTag) tag));
    public static final DataComponentType<Fireworks> FIREWORKS = new DataComponentType<>("fireworks", DataComponents::saveFireworks, tag -> loadFireworks((CompoundTag) tag));
    public static final DataComponentType<ItemContainerContents> CONTAINER = new DataComponentType<>("container", DataComponents::saveContainer, tag -> loadContainer((ListTag) tag));
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT = new DataComponentType<>("written_book_content", DataComponents::saveBook, tag -> loadBook((CompoundTag) tag));
    public static final List<DataComponentType<?>> ALL = List.of(CUSTOM_DATA, CUSTOM_NAME, FIREWORK_EXPLOSION, FIREWORKS, CONTAINER, WRITTEN_BOOK_CONTENT);

    private DataComponents() {
    }

    private static Tag saveExplosion(FireworkExplosion explosion) {
        CompoundTag tag = new CompoundTag();
        // Writes the enum constant's name; Minecraft writes the shape's lowercase serialized name.
        tag.putString("shape", explosion.shape().name());
        tag.putIntArray("colors", explosion.colors().toIntArray());
        tag.putIntArray("fade_colors", explosion.fadeColors().toIntArray());
        tag.putBoolean("has_trail", explosion.hasTrail());
        tag.putBoolean("has_twinkle", explosion.hasTwinkle());
        return tag;
    }

    private static FireworkExplosion loadExplosion(CompoundTag tag) {
        return new FireworkExplosion(FireworkExplosion.Shape.valueOf(tag.getString("shape")), new IntArrayList(tag.getIntArray("colors")),
                new IntArrayList(tag.getIntArray("fade_colors")), tag.getBoolean("has_trail"), tag.getBoolean("has_twinkle"));
    }

    private static Tag saveFireworks(Fireworks fireworks) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("flight_duration", fireworks.flightDuration());
        tag.put("explosions", listOf(fireworks.explosions(), DataComponents::saveExplosion));
        return tag;
    }

    private static Fireworks loadFireworks(CompoundTag tag) {
        return new Fireworks(tag.getInt("flight_duration"), readList(tag.getList("explosions", Tag.TAG_COMPOUND), entry -> loadExplosion((CompoundTag) entry)));
    }

    private static Tag saveContainer(ItemContainerContents contents) {
        ListTag list = new ListTag();
        List<ItemStack> items = contents.stream().toList();
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).isEmpty()) {
                CompoundTag entry = new CompoundTag();
                entry.putInt("slot", slot);
                entry.put("item", items.get(slot).saveOptional(RegistryAccess.EMPTY));
                list.add(entry);
            }
        }
        return list;
    }

    private static ItemContainerContents loadContainer(ListTag list) {
        List<ItemStack> items = new ArrayList<>();
        for (Tag element : list) {
            CompoundTag entry = (CompoundTag) element;
            // There is no 256-slot limit as in Minecraft; a lone entry at slot 5 is preceded by
            // five empty stacks.
            while (items.size() <= entry.getInt("slot")) {
                items.add(ItemStack.EMPTY);
            }
            items.set(entry.getInt("slot"), ItemStack.parseOptional(RegistryAccess.EMPTY, entry.getCompound("item")));
        }
        return ItemContainerContents.fromItems(items);
    }

    private static Tag saveBook(WrittenBookContent book) {
        CompoundTag tag = new CompoundTag();
        // Only the raw title and pages are kept; filtered variants, which Minecraft saves, are
        // dropped and load back as empty.
        tag.putString("title", book.title().raw());
        tag.putString("author", book.author());
        tag.putInt("generation", book.generation());
        tag.put("pages", listOf(book.pages(), page -> ComponentSerialization.save(page.raw())));
        tag.putBoolean("resolved", book.resolved());
        return tag;
    }

    private static WrittenBookContent loadBook(CompoundTag tag) {
        List<Filterable<Component>> pages = readList(tag.getList("pages", Tag.TAG_COMPOUND), page -> Filterable.passThrough(ComponentSerialization.load(page)));
        return new WrittenBookContent(new Filterable<>(tag.getString("title"), Optional.empty()), tag.getString("author"), tag.getInt("generation"), pages, tag.getBoolean("resolved"));
    }

    private static <T> ListTag listOf(List<T> values, Function<T, Tag> save) {
        ListTag list = new ListTag();
        values.forEach(value -> list.add(save.apply(value)));
        return list;
    }

    private static <T> List<T> readList(ListTag list, Function<Tag, T> load) {
        List<T> values = new ArrayList<>();
        list.forEach(entry -> values.add(load.apply(entry)));
        return values;
    }
}
