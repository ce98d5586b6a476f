// Stand-in for Minecraft's ListTag: an ordered list of tags of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public byte getId() {
        return TAG_LIST;
    }

    public byte getElementType() {
        return this.list.isEmpty() ? TAG_END : this.list.getFirst().getId();
    }

    @Override
    public Tag get(int index) {
        return this.list.get(index);
    }

    @Override
    public int size() {
        return this.list.size();
    }

    @Override
    public void add(int index, Tag tag) {
        // Accepts a tag of any type, and the element type is just the first element's id; the
        // game's ListTag throws when a tag's type differs from the list's.
        this.list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return this.list.remove(index);
    }

    public CompoundTag getCompound(int index) {
        return this.list.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : this.list) {
            copy.add(tag.copy());
        }
        return copy;
    }

    public void write(DataOutput output) throws IOException {
        output.writeByte(getElementType());
        output.writeInt(this.list.size());
        for (Tag tag : this.list) {
            tag.write(output);
        }
    }

    static ListTag readPayload(DataInput input) throws IOException {
        byte type = input.readByte();
        int size = input.readInt();
        ListTag tag = new ListTag();
        for (int index = 0; index < size; index++) {
            tag.add(Tag.read(type, input));
        }
        return tag;
    }
}
