// Stand-in for DataFixerUpper's Codec: encodes and decodes values through JsonOps.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {
        @Override
        public DataResult<String> decode(JsonElement input) {
            if (input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isString()) {
                return DataResult.success(input.getAsString());
            }
            return DataResult.error("Not a string: " + input);
        }

        @Override
        public DataResult<JsonElement> encode(String value) {
            return value == null ? DataResult.error("Not a string: null") : DataResult.success(new JsonPrimitive(value));
        }
    };

    DataResult<A> decode(JsonElement input);

    DataResult<JsonElement> encode(A value);

    /**
     * ops is ignored; only Gson elements are handled.
     */
    default DataResult<A> parse(JsonOps ops, JsonElement input) {
        return decode(input);
    }

    default DataResult<JsonElement> encodeStart(JsonOps ops, A value) {
        return encode(value);
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(this, name, false, null);
    }

    /**
     * A value equal to the default is still written here; DataFixerUpper's optional field leaves
     * it out when encoding.
     */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(this, name, true, defaultValue);
    }
}
