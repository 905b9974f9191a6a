package com.mivorix.client;

import com.mivorix.network.MorphSyncPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Client side of a received sync: either animates the player into the disguise or applies it
 * right away.
 */
public final class ClientMorphHandler {

    private ClientMorphHandler() {}

    public static void handleSync(MorphSyncPayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        // The sync is dropped if the entity isn't loaded on this client or isn't a player.
        if (level == null || !(level.getEntity(payload.entityId()) instanceof Player player)) {
            return;
        }

        // Animating needs a client player. Any other Player, or a sync without animation, gets the
        // disguise straight away.
        if (!payload.animate() || !(player instanceof AbstractClientPlayer clientPlayer)) {
            MorphTransitions.applyNow(player, payload.disguise());
            return;
        }

        MorphTransitions.start(clientPlayer, payload.disguise());
    }
}
