// Stand-in for DataFixerUpper's MapCodec: one named field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/**
 * Here a concrete field holder read and written on Gson objects; DataFixerUpper's MapCodec is
 * abstract and works through DynamicOps.
 */
public final class MapCodec<A> {
    private final Codec<A> codec;
    private final String name;
    private final boolean optional;
    private final A defaultValue;

    MapCodec(Codec<A> codec, String name, boolean optional, A defaultValue) {
        this.codec = codec;
        this.name = name;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public DataResult<A> read(JsonObject object) {
        if (!object.has(name)) {
            return optional ? DataResult.success(defaultValue) : DataResult.error("No key " + name + " in " + object);
        }
        return codec.decode(object.get(name));
    }

    public DataResult<JsonElement> write(JsonObject object, A value) {
        return codec.encode(value).flatMap(element -> {
            object.add(name, element);
            return DataResult.<JsonElement>success(object);
        });
    }
}
