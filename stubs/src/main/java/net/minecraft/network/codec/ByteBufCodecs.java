// Stand-in for Minecraft's ByteBufCodecs: stream codecs for strings, var-ints and booleans.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buffer) {
            int result = 0;
            for (int i = 0; i < 5; i++) {
                byte b = buffer.readByte();
                result |= (b & 0x7F) << (7 * i);
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IllegalStateException("VarInt longer than 5 bytes");
        }

        @Override
        public void encode(ByteBuf buffer, Integer value) {
            int v = value;
            while ((v & ~0x7F) != 0) {
                buffer.writeByte(v & 0x7F | 0x80);
                v >>>= 7;
            }
            buffer.writeByte(v);
        }
    };

    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buffer) {
            int length = VAR_INT.decode(buffer);
            // Only the readable bytes bound the length here, whereas Minecraft's codec also
            // rejects a length above three bytes per allowed char and throws a DecoderException.
            if (length < 0 || length > buffer.readableBytes()) {
                throw new IllegalStateException("String length " + length + " exceeds readable bytes " + buffer.readableBytes());
            }
            byte[] bytes = new byte[length];
            buffer.readBytes(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }

        @Override
        public void encode(ByteBuf buffer, String value) {
            // This stub throws IllegalArgumentException and never checks the UTF-8 byte count,
            // whereas Minecraft throws an EncoderException.
            if (value.length() > 32767) {
                throw new IllegalArgumentException("String too long: " + value.length() + " > 32767 chars");
            }
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }
    };

    public static final StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public Boolean decode(ByteBuf buffer) {
            return buffer.readByte() != 0;
        }

        @Override
        public void encode(ByteBuf buffer, Boolean value) {
            buffer.writeByte(value ? 1 : 0);
        }
    };

    private ByteBufCodecs() {
    }
}
