// Stand-in for NeoForge's PayloadRegistrar: records each payload type with its stream codec and handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PayloadRegistrar {

    public static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();

    /** False when the launcher plays a server without the mod: it registered no payloads. */
    public static boolean serverHasPayloads = true;

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {}

    public static boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return serverHasPayloads && PAYLOADS.containsKey(type.id());
    }

    /**
     * This changes nothing here. In NeoForge it returns a registrar whose payloads may be missing
     * on the other side.
     */
    public PayloadRegistrar optional() {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        PAYLOADS.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    /**
     * The direction is not recorded.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        return playToClient(type, codec, handler);
    }
}
