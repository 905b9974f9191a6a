/*
 * Registers /morph and /unmorph when commands are registered, each shown only to sources at the
 * configured permission level. Both require a player source and hand the work to MorphActions;
 * /morph only starts an asynchronous lookup, so its outcome reaches the player later as a chat
 * message.
 */
package com.mivorix.morph;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mivorix.MorphConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /morph <username>} and {@code /unmorph}.
 */
@EventBusSubscriber(modid = "mivorix")
public final class MorphCommands {

    /**
     * Names are suggestions only; any single word is accepted, including players who are offline.
     */
    private static final SuggestionProvider<CommandSourceStack> ONLINE_PLAYERS =
            (context, builder) -> SharedSuggestionProvider.suggest(context.getSource().getOnlinePlayerNames(), builder);

    private MorphCommands() {}

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher()
                .register(Commands.literal("morph")
                        .requires(source -> source.hasPermission(MorphConfig.permissionLevel()))
                        .then(Commands.argument("username", StringArgumentType.word())
                                .suggests(ONLINE_PLAYERS)
                                .executes(context -> {
                                    // A non-player source such as the console makes this throw,
                                    // failing the command before MorphActions is reached.
                                    ServerPlayer player = context.getSource().getPlayerOrException();
                                    MorphActions.morph(player, StringArgumentType.getString(context, "username"));
                                    // Success is reported as soon as the lookup starts, even if it
                                    // later fails.
                                    return Command.SINGLE_SUCCESS;
                                })));

        event.getDispatcher()
                .register(Commands.literal("unmorph")
                        .requires(source -> source.hasPermission(MorphConfig.permissionLevel()))
                        .executes(context -> unmorph(context.getSource())));
    }

    /**
     * Declares the exception because getPlayerOrException throws it for a non-player source.
     */
    private static int unmorph(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        MorphActions.unmorph(player);
        return Command.SINGLE_SUCCESS;
    }
}
