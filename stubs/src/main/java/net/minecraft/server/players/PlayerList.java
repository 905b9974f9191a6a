// Stand-in for Minecraft's PlayerList: login with saved data, logout, respawn, dimension change and who tracks whom.
package net.minecraft.server.players;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class PlayerList {

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer login(String name, int permissionLevel, boolean local) throws IOException {
        ServerPlayer player = new ServerPlayer(server, server.profileOf(name), server.getLevels().get(0), permissionLevel, local);
        Path file = dataFile(player);
        if (Files.exists(file)) {
            player.loadAttachments(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
        }
        players.add(player);
        enter(player, player.serverLevel());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        Path file = dataFile(player);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, player.saveAttachments(false).toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        player.serverLevel().players().remove(player);
        players.remove(player);
        Minecraft.getInstance().mirror();
    }

    /** After death: a new entity with a new id and only the old one's attachments that copy on death. */
    public ServerPlayer respawn(ServerPlayer dead) {
        ServerPlayer player = new ServerPlayer(server, dead.getGameProfile(), dead.serverLevel(), dead.getPermissionLevel(), dead.connection.isLocal());
        player.loadAttachments(dead.saveAttachments(true));
        dead.serverLevel().players().remove(dead);
        players.set(players.indexOf(dead), player);
        enter(player, dead.serverLevel());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    /**
     * The player always goes to the next level in the list, wrapping round, so here that is
     * overworld to nether and back, while in Minecraft a player moves to a given target level.
     */
    public void changeDimension(ServerPlayer player) {
        List<ServerLevel> levels = server.getLevels();
        player.serverLevel().players().remove(player);
        enter(player, levels.get((levels.indexOf(player.serverLevel()) + 1) % levels.size()));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    private void enter(ServerPlayer player, ServerLevel level) {
        player.setLevel(level);
        level.players().add(player);
        Minecraft.getInstance().mirror();
        // Every pair in the level starts tracking both ways at once, while Minecraft fires
        // StartTracking only as entities come within tracking range.
        for (ServerPlayer other : List.copyOf(level.players())) {
            if (other != player) {
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(other, player));
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
            }
        }
    }

    private Path dataFile(ServerPlayer player) {
        // Player data is saved as JSON here, whereas Minecraft keeps it as NBT in a .dat file in
        // this folder.
        return server.getWorldPath().resolve("playerdata").resolve(player.getUUID() + ".json");
    }
}
