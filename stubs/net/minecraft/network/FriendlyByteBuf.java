// Stand-in for Minecraft's FriendlyByteBuf: the game's wire encodings over a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public ByteBuf source() {
        return this.source;
    }

    public int readableBytes() {
        return this.source.readableBytes();
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            this.source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = this.source.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /**
     * Writes text of any length; the game's writeUtf throws once the text passes 32767 characters.
     */
    public FriendlyByteBuf writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        this.source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        int length = readVarInt();
        // Only the byte length is checked, and the failure is an IllegalStateException; the game
        // throws a DecoderException and also limits the decoded text to 32767 characters.
        if (length > 32767 * 3) {
            throw new IllegalStateException("String too long: " + length);
        }
        byte[] bytes = new byte[length];
        this.source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Three ints, 12 bytes, where the game packs the position into a single long of 8 bytes.
     */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        this.source.writeInt(pos.getX());
        this.source.writeInt(pos.getY());
        this.source.writeInt(pos.getZ());
        return this;
    }

    public BlockPos readBlockPos() {
        return new BlockPos(this.source.readInt(), this.source.readInt(), this.source.readInt());
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public FriendlyByteBuf writeNbt(Tag tag) {
        if (tag == null) {
            this.source.writeByte(Tag.TAG_END);
            return this;
        }
        try {
            DataOutputStream output = new DataOutputStream(new ByteBufOutputStream(this.source));
            output.writeByte(tag.getId());
            tag.write(output);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return this;
    }

    public CompoundTag readNbt() {
        try {
            DataInputStream input = new DataInputStream(new ByteBufInputStream(this.source));
            byte id = input.readByte();
            return id == Tag.TAG_END ? null : (CompoundTag) Tag.read(id, input);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public FriendlyByteBuf writeInt(int value) {
        this.source.writeInt(value);
        return this;
    }

    public int readInt() {
        return this.source.readInt();
    }

    public FriendlyByteBuf writeFloat(float value) {
        this.source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return this.source.readFloat();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        this.source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return this.source.readBoolean();
    }
}
