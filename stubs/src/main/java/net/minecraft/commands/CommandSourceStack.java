// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console) and at what level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import standin.Launcher;

public final class CommandSourceStack {

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public Collection<String> getOnlinePlayerNames() {
        return server.getPlayerList().getPlayers().stream().map(online -> online.getGameProfile().getName()).toList();
    }

    /**
     * This stub always delivers; Minecraft's version stays quiet for silent sources or sources
     * that refuse failures.
     */
    public void sendFailure(Component message) {
        if (player != null) {
            player.sendSystemMessage(message.withStyle(ChatFormatting.RED));
        } else {
            Launcher.print("[console] " + message.withStyle(ChatFormatting.RED));
        }
    }
}
