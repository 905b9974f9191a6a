/*
 * Carries a server update to clients saying which entity now wears which Disguise and whether the
 * change should animate.
 */
package com.mivorix.network;

import com.mivorix.morph.Disguise;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MorphSyncPayload(int entityId, Disguise disguise, boolean animate) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<MorphSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("mivorix", "morph_sync"));

    /**
     * Fields are encoded in the order listed: entity id, disguise, animate flag.
     */
    public static final StreamCodec<ByteBuf, MorphSyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, MorphSyncPayload::entityId,
                    Disguise.STREAM_CODEC, MorphSyncPayload::disguise,
                    ByteBufCodecs.BOOL, MorphSyncPayload::animate,
                    MorphSyncPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
