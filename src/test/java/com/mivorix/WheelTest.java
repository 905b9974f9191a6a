package com.mivorix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J8 and J9: the wheel key and the morph wheel, on the 427x240 screen. */
class WheelTest {

    /** The middle of a slice, between the hub and the rim. */
    static String slice(int slice) {
        return Math.round(213.5 + 66 * Math.sin(Math.toRadians(slice * 30))) + " " + Math.round(120 - 66 * Math.cos(Math.toRadians(slice * 30)));
    }

    /** J8: B opens the wheel when the server has the channel, else the action bar tells why. */
    @Test
    void wheelKey(@TempDir Path dir) throws Exception {
        Game game = Game.start(dir);
        game.run("press b", "press b", "wait 400", "release b", "wait 100");
        assertEquals("[screen] none", game.show("screen"));
        game.run("press b", "release b", "wait 100");
        assertEquals("[screen] MorphWheelScreen | + | Morph | as you", game.show("screen"));
        game.quit();

        game = Game.start(dir, "--vanilla-server");
        assertTrue(game.show("press b\nwait 100").contains("[action bar] This server doesn't have Morph Mod installed."));
        assertEquals("[screen] none", game.show("screen"));
        game.quit();
    }

    /** J9: labels of the slices, and picking by click and by hold-and-release. */
    @Test
    void morphWheel(@TempDir Path dir) throws Exception {
        Files.createDirectories(Game.folder(dir).resolve("config"));
        Files.writeString(dir.resolve("config/mivorix-wheel.json"), "{\"players\": [\"Notch\"]}");
        Game game = Game.start(dir);
        game.run("press b", "release b", "wait 100");
        assertTrue(game.show("move " + slice(0) + "\nscreen").contains("| Your skin | as you"));
        assertTrue(game.show("move " + slice(9) + "\nscreen").contains("| Edit players |"));
        assertTrue(game.show("move " + slice(2) + "\nscreen").contains("| Empty slot |"));
        assertTrue(game.show("move " + slice(1) + "\nscreen").contains("| Notch |"));
        game.send("click " + slice(1));
        game.await("[chat] You now look like Notch");
        Game.sleep(2000);
        // The bare saved name was looked up again when the wheel first opened.
        assertTrue(Files.readString(dir.resolve("config/mivorix-wheel.json")).contains("\"textures\": \"ey"));
        game.run("press b", "release b", "wait 100");
        assertTrue(game.show("move 213 120\nscreen").contains("| Morph | as Notch"));
        game.send("click " + slice(0));
        game.await("[chat] Back to normal");

        game.run("press b", "release b", "wait 100", "click " + slice(2));
        assertTrue(game.show("screen").startsWith("[screen] MorphListScreen"));
        game.run("press escape", "press b", "release b", "wait 100", "click " + slice(9));
        assertTrue(game.show("screen").startsWith("[screen] MorphListScreen"));
        game.run("press escape", "press b", "release b", "wait 100", "click 213 120");
        assertEquals("[screen] none", game.show("screen"));

        game.send("press b", "wait 100", "move " + slice(1), "wait 400", "release b");
        game.await("[chat] You now look like Notch");
        game.quit();
    }
}
