package com.mivorix.morph;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Everything that has to happen around a morph, rather than on it.
 */
@EventBusSubscriber(modid = "mivorix")
public final class MorphEvents {

    private MorphEvents() {}

    /** Shows the disguise name wherever the player's display name is used. */
    @SubscribeEvent
    static void onNameFormat(PlayerEvent.NameFormat event) {
        // An empty disguise leaves the event's name untouched, so the real name shows.
        Disguise disguise = MorphHelper.getDisguise(event.getEntity());
        if (!disguise.isEmpty()) {
            event.setDisplayname(Component.literal(disguise.name()));
        }
    }

    /** Shows the disguise name in the tab list. */
    @SubscribeEvent
    static void onTabListNameFormat(PlayerEvent.TabListNameFormat event) {
        Disguise disguise = MorphHelper.getDisguise(event.getEntity());
        if (!disguise.isEmpty()) {
            event.setDisplayName(Component.literal(disguise.name()));
        }
    }

    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Login re-announces the stored disguise without animation and recomputes names, which a
        // persisted disguise would otherwise not show.
        refreshAndSync(event.getEntity());
    }

    @SubscribeEvent
    static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the request counter, so any lookup still running for this player is ignored when
        // it completes.
        MorphActions.forget(event.getEntity().getUUID());
    }

    /** Respawn creates an entirely new entity, so the old one's name has to be recomputed. */
    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        refreshAndSync(event.getEntity());
    }

    /** Players in the new dimension need to learn about the disguise too. */
    @SubscribeEvent
    static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        refreshAndSync(event.getEntity());
    }

    /**
     * A player who starts seeing another one needs that player's current disguise, without
     * waiting for it to change again.
     */
    @SubscribeEvent
    static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only players carry disguises. The payload goes to the new watcher alone and is not
        // animated, so it does not replay a flip.
        if (event.getTarget() instanceof ServerPlayer target && event.getEntity() instanceof ServerPlayer watcher) {
            MorphHelper.sendTo(watcher, MorphHelper.payloadFor(target, false));
        }
    }

    private static void refreshAndSync(Player player) {
        // Only server players have names to refresh and a connection to sync from.
        if (player instanceof ServerPlayer serverPlayer) {
            MorphHelper.refreshNames(serverPlayer);
            MorphHelper.sync(serverPlayer);
        }
    }
}
