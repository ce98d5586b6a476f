// Stand-in for Minecraft's NBT tag type: only what the mod and the stand-in host call.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();

    void write(DataOutput output) throws IOException;

    /**
     * Reads only these six payload types; any other id, among them the game's short, long, float,
     * double, byte array and long array tags, throws an IOException.
     */
    static Tag read(byte id, DataInput input) throws IOException {
        return switch (id) {
            case TAG_BYTE -> new ByteTag(input.readByte());
            case TAG_INT -> new IntTag(input.readInt());
            case TAG_STRING -> new StringTag(input.readUTF());
            case TAG_LIST -> ListTag.readPayload(input);
            case TAG_COMPOUND -> CompoundTag.readPayload(input);
            case TAG_INT_ARRAY -> {
                int[] values = new int[input.readInt()];
                for (int index = 0; index < values.length; index++) {
                    values[index] = input.readInt();
                }
                yield new IntArrayTag(values);
            }
            default -> throw new IOException("Unknown tag id " + id);
        };
    }
}

record ByteTag(byte value) implements Tag {
    public byte getId() {
        return TAG_BYTE;
    }

    public Tag copy() {
        return this;
    }

    public void write(DataOutput output) throws IOException {
        output.writeByte(this.value);
    }
}

record IntTag(int value) implements Tag {
    public byte getId() {
        return TAG_INT;
    }

    public Tag copy() {
        return this;
    }

    public void write(DataOutput output) throws IOException {
        output.writeInt(this.value);
    }
}

record StringTag(String value) implements Tag {
    public byte getId() {
        return TAG_STRING;
    }

    public Tag copy() {
        return this;
    }

    public void write(DataOutput output) throws IOException {
        output.writeUTF(this.value);
    }
}

record IntArrayTag(int[] value) implements Tag {
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    public Tag copy() {
        return new IntArrayTag(this.value.clone());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntArrayTag tag && java.util.Arrays.equals(tag.value, this.value);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(this.value);
    }

    public void write(DataOutput output) throws IOException {
        output.writeInt(this.value.length);
        for (int entry : this.value) {
            output.writeInt(entry);
        }
    }
}
