// Stand-in for DataFixerUpper's RecordCodecBuilder: one field of a record codec, and the record codec built from them.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function11;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        /**
         * Only an eleven-field group exists here; DataFixerUpper's Instance offers group for one
         * to sixteen fields.
         */
        public <F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11> Group11<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4,
                RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8,
                RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11) {
            return new Group11<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11));
        }
    }

    public record Group11<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> instance, Function11<F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, O> constructor) {
            return new MapCodec<>() {
                public void encode(O value, Map<String, Object> output) {
                    for (RecordCodecBuilder<O, ?> field : fields) {
                        field.encodeFrom(value, output);
                    }
                }

                public O decode(Map<String, ?> input) {
                    // The first missing required field throws IllegalArgumentException;
                    // DataFixerUpper returns an error result instead.
                    Object[] values = fields.stream().map(field -> field.field.decode(input)).toArray();
                    return constructor.apply((F1) values[0], (F2) values[1], (F3) values[2], (F4) values[3], (F5) values[4], (F6) values[5],
                            (F7) values[6], (F8) values[7], (F9) values[8], (F10) values[9], (F11) values[10]);
                }
            };
        }
    }

    private void encodeFrom(O value, Map<String, Object> output) {
        this.field.encode(this.getter.apply(value), output);
    }
}
