// Stand-in for Minecraft's CompoundTag: a named map of tags that copies and round-trips through bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, so keys, toString and the written bytes follow put order; the game's
     * CompoundTag keeps its entries in a hash map with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() {
        return TAG_COMPOUND;
    }

    public Tag put(String key, Tag tag) {
        return this.tags.put(key, tag);
    }

    public void putString(String key, String value) {
        put(key, new StringTag(value));
    }

    public void putInt(String key, int value) {
        put(key, new IntTag(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    public void putIntArray(String key, int[] value) {
        put(key, new IntArrayTag(value.clone()));
    }

    public Tag get(String key) {
        return this.tags.get(key);
    }

    public boolean contains(String key) {
        return this.tags.containsKey(key);
    }

    public String getString(String key) {
        return this.tags.get(key) instanceof StringTag tag ? tag.value() : "";
    }

    public int getInt(String key) {
        return this.tags.get(key) instanceof IntTag tag ? tag.value() : 0;
    }

    public boolean getBoolean(String key) {
        return this.tags.get(key) instanceof ByteTag tag && tag.value() != 0;
    }

    public int[] getIntArray(String key) {
        return this.tags.get(key) instanceof IntArrayTag tag ? tag.value().clone() : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return this.tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(String key, int elementType) {
        if (this.tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public Set<String> getAllKeys() {
        return this.tags.keySet();
    }

    public boolean isEmpty() {
        return this.tags.isEmpty();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        this.tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : this.tags.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(TAG_END);
    }

    static CompoundTag readPayload(DataInput input) throws IOException {
        CompoundTag tag = new CompoundTag();
        byte id;
        while ((id = input.readByte()) != TAG_END) {
            String key = input.readUTF();
            tag.tags.put(key, Tag.read(id, input));
        }
        return tag;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.tags.equals(this.tags);
    }

    @Override
    public int hashCode() {
        return this.tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        // Prints key:value pairs with a trailing comma, such as {a:IntTag[value=1],} after
        // putInt("a", 1), rather than the game's SNBT text.
        this.tags.forEach((key, tag) -> builder.append(key).append(':').append(tag instanceof IntArrayTag array ? java.util.Arrays.toString(array.value()) : tag).append(','));
        return builder.append('}').toString();
    }
}
