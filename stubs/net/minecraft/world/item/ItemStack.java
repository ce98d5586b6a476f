// Stand-in for Minecraft's ItemStack: an item, a count and data components, saved to NBT and sent as bytes.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only the components set on it, with no defaults from its item, unlike the game's stack.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /**
     * Sends the whole stack as NBT, where the game writes the count, item and component changes
     * directly.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        public ItemStack decode(RegistryFriendlyByteBuf buffer) {
            CompoundTag tag = buffer.readNbt();
            return tag == null ? EMPTY : parseOptional(buffer.registryAccess(), tag);
        }

        public void encode(RegistryFriendlyByteBuf buffer, ItemStack stack) {
            buffer.writeNbt(stack.saveOptional(buffer.registryAccess()));
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this.item == null || this.count <= 0;
    }

    /**
     * An empty stack gives null here, where the game gives the air item.
     */
    public Item getItem() {
        return isEmpty() ? null : this.item;
    }

    public boolean is(Item item) {
        return !isEmpty() && this.item == item;
    }

    public int getCount() {
        return isEmpty() ? 0 : this.count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void shrink(int amount) {
        setCount(this.count - amount);
    }

    public void grow(int amount) {
        setCount(this.count + amount);
    }

    public int getMaxStackSize() {
        return isEmpty() ? 64 : this.item.getDefaultMaxStackSize();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) this.components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return value == null ? (T) this.components.remove(type) : (T) this.components.put(type, value);
    }

    public ItemStack copy() {
        return copyWithCount(this.count);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(this.item, count);
        copy.components.putAll(this.components);
        return copy;
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : isEmpty() ? Component.literal("Air") : this.item.getDescription();
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.item == second.item && Objects.equals(first.saveComponents(), second.saveComponents());
    }

    /**
     * The item's name, then the vanilla lines for firework data, before ItemTooltipEvent sees them.
     */
    public List<Component> getTooltipLines() {
        // Gives plain untranslated lines with raw shape names and no colour, trail or twinkle
        // lines, unlike the game's tooltip.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        Fireworks fireworks = get(DataComponents.FIREWORKS);
        if (fireworks != null) {
            lines.add(Component.literal("Flight Duration: " + fireworks.flightDuration()));
            fireworks.explosions().forEach(explosion -> lines.add(Component.literal("  " + explosion.shape().name())));
        }
        FireworkExplosion explosion = get(DataComponents.FIREWORK_EXPLOSION);
        if (explosion != null) {
            lines.add(Component.literal(explosion.shape().name()));
        }
        return lines;
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        if (isEmpty()) {
            return new CompoundTag();
        }
        CompoundTag tag = new CompoundTag();
        tag.putString("id", ForgeRegistries.ITEMS.getKey(this.item).toString());
        tag.putInt("count", this.count);
        tag.put("components", saveComponents());
        return tag;
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (tag.isEmpty()) {
            return EMPTY;
        }
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(tag.getString("id")));
        if (item == null) {
            return EMPTY;
        }
        // No default count is applied when the tag lacks one, where the game's default is 1.
        ItemStack stack = new ItemStack(item, tag.getInt("count"));
        CompoundTag components = tag.getCompound("components");
        for (DataComponentType<?> type : DataComponents.ALL) {
            if (components.contains(type.name())) {
                stack.components.put(type, type.load(components.get(type.name())));
            }
        }
        return stack;
    }

    private CompoundTag saveComponents() {
        CompoundTag components = new CompoundTag();
        this.components.forEach((type, value) -> components.put(type.name(), type.save(value)));
        return components;
    }

    @Override
    public String toString() {
        return getCount() + " " + (isEmpty() ? "air" : this.item + " \"" + getHoverName().getString() + "\"");
    }
}
