// Stand-in for DataFixerUpper's Codec: encodes values to plain Java maps, lists and boxed primitives.
package com.mojang.serialization;

import java.util.List;

public interface Codec<A> {
    Codec<Integer> INT = of(Integer.class);
    Codec<Float> FLOAT = of(Float.class);
    Codec<Boolean> BOOL = of(Boolean.class);

    Object encode(A value);

    A decode(Object data);

    static <A> Codec<A> of(Class<A> type) {
        return new Codec<>() {
            public Object encode(A value) {
                return value;
            }

            public A decode(Object data) {
                // Data of the wrong type throws ClassCastException here; DataFixerUpper reports it
                // as an error result instead.
                return type.cast(data);
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            public Object encode(List<A> value) {
                return value.stream().map(element::encode).toList();
            }

            public List<A> decode(Object data) {
                return ((List<?>) data).stream().map(element::decode).toList();
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, null);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(name, this, defaultValue);
    }
}
