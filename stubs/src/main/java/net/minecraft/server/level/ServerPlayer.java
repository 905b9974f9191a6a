// Stand-in for Minecraft's ServerPlayer: level, permission level, chat and the tab-list name.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {

    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection;
    private final int permissionLevel;
    private ServerLevel level;
    private Component tabListDisplayName;

    public ServerPlayer(MinecraftServer server, GameProfile profile, ServerLevel level, int permissionLevel, boolean local) {
        super(profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(profile.getName(), local);
        this.permissionLevel = permissionLevel;
        this.level = level;
    }

    public ServerLevel serverLevel() {
        return level;
    }

    public void setLevel(ServerLevel level) {
        this.level = level;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void sendSystemMessage(Component message) {
        // This prints the text with its colour name through the connection, while Minecraft sends
        // the component to the client in a chat packet.
        connection.send(message.toString());
    }

    public Component getTabListDisplayName() {
        return tabListDisplayName;
    }

    public void refreshTabListName() {
        tabListDisplayName = NeoForge.EVENT_BUS.post(new PlayerEvent.TabListNameFormat(this)).getDisplayName();
        // The tab list update reaches the client.
        Minecraft.getInstance().mirror();
    }
}
