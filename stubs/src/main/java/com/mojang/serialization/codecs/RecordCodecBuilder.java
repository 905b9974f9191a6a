// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a JSON object codec from four named fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private DataResult<JsonElement> write(JsonObject object, O value) {
        return field.write(object, getter.apply(value));
    }

    /**
     * This is nested here; DataFixerUpper's Function4 lives in com.mojang.datafixers.util.
     */
    public interface Function4<T1, T2, T3, T4, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4);
    }

    public static final class Instance<O> {
        private Instance() {
        }

        /**
         * Only four-field groups exist; DataFixerUpper's group takes one to sixteen fields.
         */
        public <F1, F2, F3, F4> Group4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new Group4<>(f1, f2, f3, f4);
        }
    }

    public static final class Group4<O, F1, F2, F3, F4> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;

        private Group4(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
        }

        public Codec<O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> constructor) {
            return new Codec<>() {
                @Override
                public DataResult<O> decode(JsonElement input) {
                    if (input == null || !input.isJsonObject()) {
                        return DataResult.error("Not a JSON object: " + input);
                    }
                    JsonObject object = input.getAsJsonObject();
                    // Decoding stops at the first failing field; DataFixerUpper's builder reads
                    // every field and joins their errors.
                    return f1.field.read(object).flatMap(a -> f2.field.read(object).flatMap(b -> f3.field.read(object)
                            .flatMap(c -> f4.field.read(object).flatMap(d -> DataResult.success(constructor.apply(a, b, c, d))))));
                }

                @Override
                public DataResult<JsonElement> encode(O value) {
                    JsonObject object = new JsonObject();
                    return f1.write(object, value).flatMap(x -> f2.write(object, value))
                            .flatMap(x -> f3.write(object, value)).flatMap(x -> f4.write(object, value));
                }
            };
        }
    }
}
