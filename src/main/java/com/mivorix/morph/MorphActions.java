package com.mivorix.morph;

import com.mivorix.MorphConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringUtil;

/**
 * What the server does when somebody asks to morph or unmorph.
 */
public final class MorphActions {

    /**
     * Looking a name up can be slow enough to race with itself - somebody fires /morph twice
     * because the first one did not seem to land. Only the answer to the *last* request for a
     * given player is allowed to set the skin, so a slower earlier lookup can't finish later
     * and undo a correct one.
     */
    private static final Map<UUID, Integer> LATEST_REQUEST = new ConcurrentHashMap<>();

    private MorphActions() {}

    public static boolean isAllowed(ServerPlayer player) {
        return player.hasPermissions(MorphConfig.permissionLevel());
    }

    /**
     * NONE's empty name never matches a valid username, so without a fallback a Mojang failure
     * always ends in an error.
     */
    public static void morph(ServerPlayer player, String username) {
        morph(player, username, Disguise.NONE);
    }

    /**
     * @param fallback what to wear if Mojang cannot be reached, as long as it has the requested
     *                 name and carries textures.
     */
    public static void morph(ServerPlayer player, String username, Disguise fallback) {
        // Validated before anything else, so neither the block list nor Mojang sees a malformed
        // name.
        if (!StringUtil.isValidPlayerName(username)) {
            error(player, "Not a valid username: " + username);
            return;
        }
        // Reject blocked names up front: the lookup below can take several seconds to come back.
        if (MorphConfig.isBlocked(username)) {
            error(player, "You can't morph into " + username + " on this server.");
            return;
        }

        UUID target = player.getUUID();
        // Atomic per player. Each morph or unmorph bumps the counter; this lookup keeps the value
        // it got, e.g. 3, and applies only if the counter is still 3 when it completes.
        int request = LATEST_REQUEST.merge(target, 1, Integer::sum);
        // The lookup runs off the server thread; its result is applied back on the server thread.
        MinecraftServer server = player.server;
        ProfileLookup.lookup(username, server.getProfileRepository(), server.getSessionService())
                .thenAcceptAsync(result -> {
                    ServerPlayer online = server.getPlayerList().getPlayer(target);
                    // A player who left, or who sent a newer morph or unmorph, gets no message
                    // from this stale result.
                    if (online == null || LATEST_REQUEST.getOrDefault(target, 0) != request) {
                        return;
                    }

                    Disguise disguise = switch (result.status()) {
                        case FOUND -> Disguise.of(result.profile());
                        case NOT_FOUND -> null;
                        // Mojang is unreachable, not wrong: a matching fallback disguise is the
                        // best guess available.
                        case FAILED -> fallback.name().equalsIgnoreCase(username)
                                        && !fallback.textures().isEmpty()
                                ? fallback
                                : null;
                    };

                    // Null covers both an unknown account and an unusable fallback; the status
                    // picks the message.
                    if (disguise == null) {
                        error(
                                online,
                                result.status() == ProfileLookup.Status.NOT_FOUND
                                        ? "No Minecraft account called " + username
                                        : "Couldn't get " + username + "'s skin from Mojang. Try again in a moment.");
                        return;
                    }
                    // Checked again against the account's own name, which can differ from the
                    // typed one.
                    if (MorphConfig.isBlocked(disguise.name())) {
                        error(online, "You can't morph into " + disguise.name() + " on this server.");
                        return;
                    }

                    MorphHelper.setDisguise(online, disguise);
                    online.sendSystemMessage(Component.literal("You now look like " + disguise.name()));
                    // A disguise without skin art is still applied; the player is only warned.
                    if (!disguise.hasCustomSkin()) {
                        online.sendSystemMessage(Component.literal(disguise.name()
                                        + " has no custom skin, so you'll look like a default skin.")
                                .withStyle(ChatFormatting.YELLOW));
                    }
                }, server);
    }

    /**
     * Applies at once on the calling thread, with no lookup.
     */
    public static void unmorph(ServerPlayer player) {
        // Also invalidates any morph still in flight, so it cannot land a beat after this.
        LATEST_REQUEST.merge(player.getUUID(), 1, Integer::sum);
        MorphHelper.setDisguise(player, Disguise.NONE);
        player.sendSystemMessage(Component.literal("Back to normal"));
    }

    /**
     * Any lookup still running for this player then reads 0, which no request number equals, and
     * is dropped.
     */
    public static void forget(UUID playerId) {
        LATEST_REQUEST.remove(playerId);
    }

    private static void error(ServerPlayer player, String message) {
        player.sendSystemMessage(Component.literal(message).withStyle(ChatFormatting.RED));
    }
}
