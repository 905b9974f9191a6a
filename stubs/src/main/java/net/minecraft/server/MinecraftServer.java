// Stand-in for Minecraft's integrated server: two levels, players, commands, server configs and a task queue run on the game thread.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.GameProfileRepository;
import com.mojang.authlib.ProfileLookupCallback;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.ProfileResult;
import com.mojang.authlib.yggdrasil.YggdrasilAuthenticationService;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class MinecraftServer extends BlockableEventLoop {

    private final Path worldDir;
    private final List<ModContainer> mods;
    private final YggdrasilAuthenticationService accounts = new YggdrasilAuthenticationService(Proxy.NO_PROXY);
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final PlayerList playerList = new PlayerList(this);
    /**
     * The stub has only the overworld and the nether, while a Minecraft server also has the end.
     */
    private final List<ServerLevel> levels = List.of(
            new ServerLevel("minecraft:overworld", new ArrayList<>()), new ServerLevel("minecraft:the_nether", new ArrayList<>()));

    /** Starts the world: the mods' SERVER configs load from it, then the commands register. */
    public MinecraftServer(Path worldDir, List<ModContainer> mods) {
        this.worldDir = worldDir;
        this.mods = mods;
        for (ModContainer mod : mods) {
            for (ModConfigSpec spec : mod.getServerConfigs()) {
                spec.load(worldDir.resolve("serverconfig").resolve(mod.getModId() + "-server.toml"));
            }
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    public void stop() {
        List.copyOf(playerList.getPlayers()).forEach(playerList::logout);
        mods.forEach(mod -> mod.getServerConfigs().forEach(ModConfigSpec::unload));
    }

    public GameProfileRepository getProfileRepository() {
        return accounts.createProfileRepository();
    }

    public MinecraftSessionService getSessionService() {
        return accounts.createMinecraftSessionService();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public List<ServerLevel> getLevels() {
        return levels;
    }

    public Path getWorldPath() {
        return worldDir;
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }

    public void performCommand(CommandSourceStack source, String command) {
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    public CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        // A null player gets level 4 here, whereas Minecraft's createCommandSourceStack takes no
        // player and returns the server's own source at level 4.
        return new CommandSourceStack(this, player, player == null ? 4 : player.getPermissionLevel());
    }

    /** The account's profile with its textures, or an offline profile when the account service doesn't know the name. */
    public GameProfile profileOf(String name) {
        List<GameProfile> found = new ArrayList<>();
        accounts.findProfilesByNames(new String[] {name}, new ProfileLookupCallback() {
            @Override
            public void onProfileLookupSucceeded(GameProfile profile) {
                found.add(profile);
            }

            @Override
            public void onProfileLookupFailed(String profileName, Exception exception) {}
        });
        ProfileResult result = found.isEmpty() ? null : accounts.fetchProfile(found.get(0).getId(), false);
        return result != null ? result.profile()
                : new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}
