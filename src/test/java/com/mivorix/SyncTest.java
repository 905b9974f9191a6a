/*
 * Checks that a disguise is saved with the player and re-sent when the player reloads, joins,
 * travels or respawns, and that it is not resent to a client without the mod's channel. It also
 * checks that request payloads sent from the client morph and unmorph, and that lookups for
 * players who left are dropped. The last two tests need no game: they encode and decode the
 * payload and disguise codecs directly, checking the field order and defaults.
 */
package com.mivorix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mivorix.morph.Disguise;
import com.mivorix.network.MorphRequestPayload;
import com.mivorix.network.MorphSyncPayload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J6 and J7: persistence, re-announcing, tracking and the payloads. */
class SyncTest {

    /**
     * Every field is non-empty, so the codec round trips cover textures and signature as well as
     * name and id.
     */
    private static final Disguise NOTCH = new Disguise("Notch", new UUID(1, 2), "dGV4dHVyZXM=", "c2ln");

    /** J6: the disguise is saved with the player and comes back, and is re-announced on travel, to new watchers and after death. */
    @Test
    void persistenceAndResync(@TempDir Path dir) throws Exception {
        Game game = Game.start(Game.folder(dir));
        game.send("/morph Notch");
        game.await("You now look like Notch");
        game.quit();
        // The world has one player, so the first data file is that player's, written when quit
        // saves the world.
        Path data = Files.list(dir.resolve("world/playerdata")).findFirst().orElseThrow();
        assertTrue(Files.readString(data).contains("\"name\":\"Notch\""));

        game = Game.start(dir);
        String players = game.show("players");
        assertTrue(players.contains("display=Notch tab=Notch"), players);
        game.send("join Alex");
        // The newcomer gets a sync payload that carries the saved disguise's name.
        assertTrue(game.await("[to Alex] MorphSyncPayload[entityId=").contains("name=Notch"));
        game.send("travel");
        Game.sleep(200);
        assertTrue(game.show("players").contains("name=Dev display=Notch tab=Notch"));
        game.send("respawn");
        Game.sleep(200);
        players = game.show("players");
        assertTrue(players.contains("name=Dev display=Notch tab=Notch"), players);
        // Reloading, travelling and respawning re-announce the disguise without printing anything
        // to chat.
        assertFalse(game.lines.stream().anyMatch(line -> line.startsWith("[chat]")));
        game.quit();
    }

    /** J6: a lookup still running when its player logs out is dropped. */
    @Test
    void lookupOfLeftPlayerIsDropped(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("world/serverconfig"));
        // Level 0 lets the second player morph. No accounts folder is written, so that lookup
        // keeps retrying while the player leaves and rejoins.
        Files.writeString(dir.resolve("world/serverconfig/mivorix-server.toml"), "permissionLevel = 0\n");
        Game game = Game.start(dir);
        game.send("join Alex", "as Alex /morph Notch", "leave Alex", "join Alex");
        // The wait outlasts the lookup's retries, so an undropped lookup would have printed its
        // failure by now.
        Game.sleep(7500);
        assertFalse(game.lines.toString().contains("Couldn't get"), game.lines.toString());
        game.quit();
    }

    /** J7: requests reach the server: an empty name unmorphs, a name morphs; a client without the channel gets no sync. */
    @Test
    void payloadsBetweenServerAndClient(@TempDir Path dir) throws Exception {
        Game game = Game.start(Game.folder(dir));
        // A name with an empty disguise morphs through a lookup.
        PacketDistributor.sendToServer(new MorphRequestPayload("notch", Disguise.NONE));
        game.await("[chat] You now look like Notch");
        // An empty name unmorphs even though a disguise is attached.
        PacketDistributor.sendToServer(new MorphRequestPayload("", NOTCH));
        game.await("[chat] Back to normal");
        game.quit();

        game = Game.start(dir, "--vanilla-server");
        game.send("join Alex", "/morph Notch");
        game.await("You now look like Notch");
        // The players output is searched for any payload addressed to the second player.
        assertFalse(game.show("players").contains("[to Alex]"));
        game.quit();
    }

    @Test
    void payloadCodecsKeepTheirFieldOrder() {
        ByteBuf buffer = Unpooled.buffer();
        MorphSyncPayload sync = new MorphSyncPayload(300, NOTCH, true);
        MorphSyncPayload.STREAM_CODEC.encode(buffer, sync);
        // Decoding a copy reads the leading VarInt without moving the original buffer's reader
        // index, so the full decode below still starts at the entity id.
        assertEquals(300, ByteBufCodecs.VAR_INT.decode(buffer.copy()));
        assertEquals(sync, MorphSyncPayload.STREAM_CODEC.decode(buffer));
        assertEquals(0, buffer.readableBytes());

        // The buffer is reused because the sync payload was read to its end.
        MorphRequestPayload request = new MorphRequestPayload("Notch", NOTCH);
        MorphRequestPayload.STREAM_CODEC.encode(buffer, request);
        assertEquals("Notch", ByteBufCodecs.STRING_UTF8.decode(buffer.copy()));
        assertEquals(request, MorphRequestPayload.STREAM_CODEC.decode(buffer));
    }

    @Test
    void disguiseCodecReadsDataWithoutTexturesOrSignature() {
        // The four ints of the id read as two 64-bit halves, so [0,1,0,2] becomes UUID(1, 2).
        // Missing textures and signature read as empty strings.
        Disguise read = Disguise.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"name\":\"Notch\",\"id\":[0,1,0,2]}")).getOrThrow();
        assertEquals(new Disguise("Notch", new UUID(1, 2), "", ""), read);
        // Encoding to JSON and parsing back gives an equal disguise.
        assertEquals(NOTCH, Disguise.CODEC.parse(JsonOps.INSTANCE, Disguise.CODEC.encodeStart(JsonOps.INSTANCE, NOTCH).getOrThrow()).getOrThrow());
    }
}
