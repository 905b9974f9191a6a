// Stand-in for Minecraft's UUIDUtil: UUID codecs for JSON (four ints) and the network (two longs).
package net.minecraft.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.math.BigDecimal;
import java.util.UUID;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    /**
     * This codec works only on Gson JSON elements, while Minecraft's UUIDUtil.CODEC is built on an
     * int stream and so reads and writes any DynamicOps format, NBT included.
     */
    public static final Codec<UUID> CODEC = new Codec<>() {
        @Override
        public DataResult<UUID> decode(JsonElement input) {
            if (input == null || !input.isJsonArray() || input.getAsJsonArray().size() != 4) {
                return DataResult.error("Not a UUID array of four ints: " + input);
            }
            int[] ints = new int[4];
            for (int i = 0; i < 4; i++) {
                JsonElement element = input.getAsJsonArray().get(i);
                if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
                    return DataResult.error("Not a UUID array of four ints: " + input);
                }
                try {
                    // Gson would silently truncate 1.5 or 2^40, so demand an exact int.
                    ints[i] = new BigDecimal(element.getAsString()).intValueExact();
                } catch (ArithmeticException | NumberFormatException e) {
                    return DataResult.error("Not a UUID array of four ints: " + input);
                }
            }
            return DataResult.success(new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL,
                    (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL));
        }

        @Override
        public DataResult<JsonElement> encode(UUID value) {
            if (value == null) {
                return DataResult.error("Not a UUID: null");
            }
            JsonArray array = new JsonArray();
            array.add((int) (value.getMostSignificantBits() >> 32));
            array.add((int) value.getMostSignificantBits());
            array.add((int) (value.getLeastSignificantBits() >> 32));
            array.add((int) value.getLeastSignificantBits());
            return DataResult.success(array);
        }
    };

    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public UUID decode(ByteBuf buffer) {
            return new UUID(buffer.readLong(), buffer.readLong());
        }

        @Override
        public void encode(ByteBuf buffer, UUID value) {
            buffer.writeLong(value.getMostSignificantBits());
            buffer.writeLong(value.getLeastSignificantBits());
        }
    };

    private UUIDUtil() {
    }
}
