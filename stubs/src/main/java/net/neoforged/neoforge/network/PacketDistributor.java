// Stand-in for NeoForge's PacketDistributor: encodes a payload with its stream codec, decodes it on the other side and runs its handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {

    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = transmit(payload);
        Minecraft minecraft = Minecraft.getInstance();
        if (player.connection.isLocal()) {
            handle(received, minecraft.player, minecraft);
        } else {
            // A remote player gets the payload's string form, not the encoded bytes that NeoForge
            // sends.
            player.connection.send(received.toString());
        }
    }

    /**
     * This only reaches the integrated server: the local player's server copy handles the payload
     * at once. NeoForge sends it over the connection.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer player = minecraft.getSingleplayerServer().getPlayerList().getPlayer(minecraft.player.getUUID());
        handle(transmit(payload), player, player.server);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> PayloadRegistrar.Registration<T> registration(T payload) {
        return (PayloadRegistrar.Registration<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
    }

    private static <T extends CustomPacketPayload> T transmit(T payload) {
        PayloadRegistrar.Registration<T> registration = registration(payload);
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, payload);
        return registration.codec().decode(buffer);
    }

    private static <T extends CustomPacketPayload> void handle(T payload, Player player, Executor mainThread) {
        registration(payload).handler().handle(payload, new IPayloadContext() {
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                return CompletableFuture.runAsync(task, mainThread);
            }

            @Override
            public Player player() {
                return player;
            }
        });
    }
}
