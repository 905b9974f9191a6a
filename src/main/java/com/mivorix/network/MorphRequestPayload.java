/*
 * Carries a client's morph request to the server as a target name plus a saved Disguise. The name
 * is written as a UTF-8 string, then the disguise through its own codec. The server handler reads
 * an empty name as a request to unmorph.
 */
package com.mivorix.network;

import com.mivorix.morph.Disguise;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MorphRequestPayload(String name, Disguise saved) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<MorphRequestPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("mivorix", "morph_request"));

    /**
     * The composite writes and reads fields in the order listed, so both sides must use this
     * codec.
     */
    public static final StreamCodec<ByteBuf, MorphRequestPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, MorphRequestPayload::name,
                    Disguise.STREAM_CODEC, MorphRequestPayload::saved,
                    MorphRequestPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
