/*
 * Starts a game and checks what the mod registered: its disguise attachment type, both payload
 * types, the wheel key, the method added to the client player class and the game-bus command. It
 * then checks the world's server config: the first start writes the defaults to the file, an
 * edited file is read on the next start, and the values return to their defaults once the game
 * quits.
 */
package com.mivorix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivorix.client.MorphKeys;
import com.mivorix.network.MorphRequestPayload;
import com.mivorix.network.MorphSyncPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ModLoading;

class LoadTest {

    /** J1: the game loads the mod: registries, payloads, key, config file, subscribers and the mixin. */
    @Test
    void theModLoads(@TempDir Path dir) throws Exception {
        Game game = Game.start(dir);
        assertTrue(NeoForgeRegistries.ATTACHMENT_TYPES.containsKey(ResourceLocation.fromNamespaceAndPath("mivorix", "disguise")));
        assertTrue(PayloadRegistrar.PAYLOADS.containsKey(MorphSyncPayload.TYPE.id()));
        assertTrue(PayloadRegistrar.PAYLOADS.containsKey(MorphRequestPayload.TYPE.id()));
        // The key must be both registered with the loader and matching B, so a registration under
        // another key still fails.
        assertTrue(ModLoading.KEY_MAPPINGS.contains(MorphKeys.OPEN_WHEEL) && MorphKeys.OPEN_WHEEL.matches('B', 0));
        // The method is found by name on the client player class itself, which shows the mixin was
        // applied.
        assertTrue(Stream.of(AbstractClientPlayer.class.getDeclaredMethods()).anyMatch(method -> method.getName().contains("useDisguiseSkin")));
        // A subscriber of the game bus answers: the command exists.
        assertTrue(game.show("tab /unm").contains("unmorph"));
        // No config file exists yet, so this is the default permission level.
        assertEquals(2, MorphConfig.permissionLevel());
        game.quit();

        Path config = dir.resolve("world/serverconfig/mivorix-server.toml");
        String written = Files.readString(config);
        // The file written on that first start holds the same defaults: level 2 and an empty block
        // list.
        assertTrue(written.contains("permissionLevel = 2") && written.contains("blockedNames = []"), written);
        Files.writeString(config, "permissionLevel = 4\nblockedNames = [\"Notch\"]\n");
        game = Game.start(dir);
        assertEquals(4, MorphConfig.permissionLevel());
        // The file lists the name in mixed case; asking in upper case shows the blocked check
        // ignores case.
        assertTrue(MorphConfig.isBlocked("NOTCH"));
        game.quit();
        // Until the world's config loads, and after it unloads, the defaults stand.
        assertEquals(2, MorphConfig.permissionLevel());
        assertTrue(!MorphConfig.isBlocked("Notch"));
    }
}
