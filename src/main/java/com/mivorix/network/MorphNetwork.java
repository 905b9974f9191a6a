/*
 * Registers the mod's two custom payloads on one versioned channel: a server-to-client sync and a
 * client-to-server morph request. Both handlers use enqueueWork to move their work off the network
 * thread onto the main game thread. Sync payloads go straight to the client-side handler. Request
 * payloads are checked for a server player and for permission before a morph or unmorph runs.
 */
package com.mivorix.network;

import com.mivorix.client.ClientMorphHandler;
import com.mivorix.morph.MorphActions;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class MorphNetwork {

    private static final String PROTOCOL_VERSION = "1";

    private MorphNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Marking the registrar optional lets a peer without these payloads still connect, and the
        // version string ties both payloads to one protocol.
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION).optional();
        registrar.playToClient(MorphSyncPayload.TYPE, MorphSyncPayload.STREAM_CODEC, MorphNetwork::handleSync);
        registrar.playToServer(MorphRequestPayload.TYPE, MorphRequestPayload.STREAM_CODEC, MorphNetwork::handleRequest);
    }

    private static void handleSync(MorphSyncPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientMorphHandler.handleSync(payload));
    }

    private static void handleRequest(MorphRequestPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The pattern match drops the request if the sender is not a ServerPlayer, and it
            // binds the player for the checks below.
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // A player without permission only gets a red chat message; no morph state changes.
            if (!MorphActions.isAllowed(player)) {
                player.sendSystemMessage(Component.literal("You don't have permission to morph on this server.")
                        .withStyle(ChatFormatting.RED));
                return;
            }
            // An empty name means the player wants to return to normal form
            if (payload.name().isEmpty()) {
                MorphActions.unmorph(player);
            } else {
                MorphActions.morph(player, payload.name(), payload.saved());
            }
        });
    }
}
