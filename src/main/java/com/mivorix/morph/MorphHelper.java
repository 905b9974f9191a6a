package com.mivorix.morph;

import com.mivorix.network.MorphSyncPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Reading, changing and syncing a player's disguise.
 */
public final class MorphHelper {

    private MorphHelper() {}

    public static Disguise getDisguise(Player player) {
        // A player without the attachment reads as NONE.
        return player.hasData(MorphAttachments.DISGUISE) ? player.getData(MorphAttachments.DISGUISE) : Disguise.NONE;
    }

    /**
     * Stores the new disguise, refreshes the player's names and tells the clients in the same
     * level, with the change animated.
     */
    public static void setDisguise(ServerPlayer player, Disguise disguise) {
        // Stored first, because refreshNames and payloadFor both read it back through getDisguise.
        player.setData(MorphAttachments.DISGUISE, disguise);
        refreshNames(player);
        broadcast(player, payloadFor(player, true));
    }

    /** Make the display name and tab-list name be recomputed, so they pick up the disguise. */
    public static void refreshNames(ServerPlayer player) {
        player.refreshDisplayName();
        player.refreshTabListName();
    }

    /**
     * The entity id, not the uuid, tells the receiving client which player to change.
     */
    public static MorphSyncPayload payloadFor(ServerPlayer player, boolean animate) {
        return new MorphSyncPayload(player.getId(), getDisguise(player), animate);
    }

    /** Re-announce a disguise to everybody in this player's level, without animating it. */
    public static void sync(ServerPlayer player) {
        broadcast(player, payloadFor(player, false));
    }

    public static void sendTo(ServerPlayer receiver, MorphSyncPayload payload) {
        // Clients without this mod's channel are skipped, so they are never sent a payload they
        // cannot decode.
        if (receiver.connection.hasChannel(payload)) {
            PacketDistributor.sendToPlayer(receiver, payload);
        }
    }

    private static void broadcast(ServerPlayer player, MorphSyncPayload payload) {
        // Only this level. Players elsewhere learn the disguise on a dimension change or when they
        // start tracking.
        for (ServerPlayer receiver : player.serverLevel().players()) {
            sendTo(receiver, payload);
        }
    }
}
