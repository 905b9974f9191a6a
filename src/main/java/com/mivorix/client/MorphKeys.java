/*
 * Declares the wheel key (B by default, active in game) and, after each client tick, drains its
 * queued presses to either open the morph wheel screen or show a red action-bar message that the
 * server lacks the mod. register must be attached to the key mapping registration event, which
 * MivoRixClient does.
 */
package com.mivorix.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mivorix.MivoRix;
import com.mivorix.network.MorphRequestPayload;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/** Client keybindings. */
public final class MorphKeys {

    public static final KeyMapping OPEN_WHEEL = new KeyMapping(
        "key.mivorix.open_wheel",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_B,
        "key.categories.mivorix"
    );

    private MorphKeys() {}

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_WHEEL);
    }

    @EventBusSubscriber(modid = MivoRix.MODID, value = Dist.CLIENT)
    static final class Input {

        @SubscribeEvent
        static void onClientTick(ClientTickEvent.Post event) {
            Minecraft minecraft = Minecraft.getInstance();
            // Looping on consumeClick drains every press queued since the last tick; presses made
            // while a screen is open, or with no player or connection, are thrown away rather than
            // kept.
            while (OPEN_WHEEL.consumeClick()) {
                if (
                    minecraft.screen != null ||
                    minecraft.player == null ||
                    minecraft.getConnection() == null
                ) {
                    continue;
                }
                // Whether the connection has a channel for the morph request payload is the test
                // for the server running this mod.
                if (minecraft.getConnection().hasChannel(MorphRequestPayload.TYPE)) {
                    minecraft.setScreen(new MorphWheelScreen());
                } else {
                    minecraft.player.displayClientMessage(
                        Component.literal("This server doesn't have Morph Mod installed.")
                            .withStyle(ChatFormatting.RED),
                        true
                    );
                }
            }
        }
    }
}
