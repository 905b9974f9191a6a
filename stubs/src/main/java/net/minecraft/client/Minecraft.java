// Stand-in for Minecraft's client: level, local player, screen, textures, skins, and a mirror of the integrated server's players.
package net.minecraft.client;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.YggdrasilAuthenticationService;

import java.net.Proxy;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.thread.BlockableEventLoop;

public class Minecraft extends BlockableEventLoop {

    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static Minecraft instance;

    public ClientLevel level;
    public AbstractClientPlayer player;
    public Screen screen;
    public final Font font = new Font();
    private final TextureManager textureManager;
    private final SkinManager skinManager = new SkinManager();
    private final YggdrasilAuthenticationService accounts = new YggdrasilAuthenticationService(Proxy.NO_PROXY);
    private final MinecraftServer server;
    private final UUID localId;
    private ClientPacketListener connection;

    public Minecraft(MinecraftServer server, UUID localId) {
        this.server = server;
        this.localId = localId;
        // A world started again in the same game process keeps the textures, as the game's one client does.
        this.textureManager = instance == null ? new TextureManager() : instance.textureManager;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // The screen is always laid out at this fixed 427 by 240 size, unlike the game, which
            // passes the window's GUI-scaled size.
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public Proxy getProxy() {
        return Proxy.NO_PROXY;
    }

    public MinecraftSessionService getMinecraftSessionService() {
        // A new session service is built on each call here, where the game keeps one made at
        // startup.
        return accounts.createMinecraftSessionService();
    }

    /** What the server's packets would tell the client: the tab list, and the players in the local player's level. */
    public void mirror() {
        ServerPlayer self = server.getPlayerList().getPlayer(localId);
        if (self == null) {
            level = null;
            player = null;
            connection = null;
            return;
        }
        if (connection == null) {
            connection = new ClientPacketListener();
        }
        connection.update(server.getPlayerList().getPlayers());
        ServerLevel serverLevel = self.serverLevel();
        if (level == null || !level.dimension().equals(serverLevel.dimension())) {
            level = new ClientLevel(serverLevel.dimension());
        }
        level.entities().keySet().removeIf(id -> serverLevel.players().stream().noneMatch(other -> other.getId() == id));
        for (ServerPlayer other : serverLevel.players()) {
            level.entities().computeIfAbsent(other.getId(), id -> new AbstractClientPlayer(id, other.getGameProfile()));
        }
        player = level.entities().get(self.getId());
    }
}
