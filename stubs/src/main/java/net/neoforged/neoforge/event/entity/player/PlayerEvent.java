// Stand-in for NeoForge's PlayerEvent and the player events the game posts.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {

    private final Player player;

    protected PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    /**
     * NeoForge's NameFormat also offers getUsername for the unchanged name. Only the display name
     * is kept here.
     */
    public static final class NameFormat extends PlayerEvent {

        private Component displayname;

        public NameFormat(Player player, Component username) {
            super(player);
            this.displayname = username;
        }

        public Component getDisplayname() {
            return displayname;
        }

        public void setDisplayname(Component displayname) {
            this.displayname = displayname;
        }
    }

    public static final class TabListNameFormat extends PlayerEvent {

        private Component displayName;

        public TabListNameFormat(Player player) {
            super(player);
        }

        public Component getDisplayName() {
            return displayName;
        }

        public void setDisplayName(Component displayName) {
            this.displayName = displayName;
        }
    }

    public static final class PlayerLoggedInEvent extends PlayerEvent {

        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static final class PlayerLoggedOutEvent extends PlayerEvent {

        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    /**
     * This event lacks NeoForge's isEndConquered.
     */
    public static final class PlayerRespawnEvent extends PlayerEvent {

        public PlayerRespawnEvent(Player player) {
            super(player);
        }
    }

    /**
     * This event lacks NeoForge's getFrom and getTo dimensions.
     */
    public static final class PlayerChangedDimensionEvent extends PlayerEvent {

        public PlayerChangedDimensionEvent(Player player) {
            super(player);
        }
    }

    public static final class StartTracking extends PlayerEvent {

        private final Entity target;

        public StartTracking(Player watcher, Entity target) {
            super(watcher);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
