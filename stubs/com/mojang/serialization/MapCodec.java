// Stand-in for DataFixerUpper's MapCodec: encodes a value as named fields of a map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.function.Function;

public interface MapCodec<A> {
    void encode(A value, Map<String, Object> output);

    A decode(Map<String, ?> input);

    static <A> MapCodec<A> field(String name, Codec<A> codec, A defaultValue) {
        return new MapCodec<>() {
            public void encode(A value, Map<String, Object> output) {
                // Writes the field even when it equals the default; DataFixerUpper leaves an
                // optional field that holds its default out.
                output.put(name, codec.encode(value));
            }

            public A decode(Map<String, ?> input) {
                if (!input.containsKey(name)) {
                    if (defaultValue == null) {
                        throw new IllegalArgumentException("No key " + name);
                    }
                    return defaultValue;
                }
                return codec.decode(input.get(name));
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
