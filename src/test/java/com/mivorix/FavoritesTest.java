/*
 * Tests the wheel's favourites list in two ways: by typing into the list screen of a launched
 * game, and by calling MorphFavorites directly against a hand-written file. The screen test types
 * names, presses enter and reads back the rendered screen text, then checks the JSON file that was
 * saved. The list is held in a static field inside this JVM, so tests in one process share it.
 * reload clears that private field by reflection, so the next MorphFavorites.get reads the file
 * again.
 */
package com.mivorix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivorix.client.MorphFavorites;
import com.mivorix.morph.Disguise;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J10: the favourites list screen and the file behind it. */
class FavoritesTest {

    /** Row buttons: up, down and remove of a row, at the list's right edge. */
    private static String button(int index, int row) {
        // Index 0, 1 and 2 give x 290, 310 and 330 for up, down and remove; rows sit 24 pixels
        // apart from y 110, so button(0, 2) is "click 290 158".
        return "click " + (290 + 20 * index) + " " + (110 + 24 * row);
    }

    /** J10: names are looked up before they are added, with an error for each refusal; rows move, go and scroll. */
    @Test
    void favouritesList(@TempDir Path dir) throws Exception {
        Game game = Game.start(Game.folder(dir));
        // Pressing and releasing b opens the wheel, and the pause gives it time to appear before
        // slice 9 is clicked to bring up the list screen.
        game.run("press b", "release b", "wait 100", "click " + WheelTest.slice(9));
        assertTrue(game.show("type notch\npress enter\nscreen").contains("Checking notch..."));
        game.screenShowing("| Added Notch | 1/10 | 1. Notch |");
        assertTrue(game.show("type NOTCH\npress enter\nscreen").contains("NOTCH is already on your wheel"));
        // One backspace leaves "NOTC" and typing adds "by". The lookup for "NOTCby" is not
        // instant, so the test waits before it reads the screen.
        assertTrue(game.show("press backspace\ntype by\npress enter\nwait 300\nscreen").contains("No Minecraft account called NOTCby"));
        for (int i = 0; i < 7; i++) {
            game.run("press backspace");
        }
        // A name with a non-ASCII letter is refused as invalid, and the list still reports a count
        // and no lookup message.
        assertTrue(game.show("type Müller\npress enter\nscreen").contains("| Not a valid username |"));
        for (int i = 0; i < 6; i++) {
            game.run("press backspace");
        }
        game.run("type jeb_", "press enter", "wait 300", "type Plain", "press enter", "wait 300");
        assertTrue(game.show("screen").contains("1. Notch | ▲ | ▼ | ✕ | 2. jeb_ | ▲ | ▼ | ✕ | 3. Plain"));
        // Down on row 0 turns Notch, jeb_, Plain into jeb_, Notch, Plain; up on row 2 then swaps
        // Plain above Notch, which gives the order asserted next.
        game.run(button(1, 0), button(0, 2));
        assertTrue(game.show("screen").contains("1. jeb_ | ▲ | ▼ | ✕ | 2. Plain | ▲ | ▼ | ✕ | 3. Notch"));
        // Remove on row 0 drops jeb_ and the count falls from 3 to 2.
        assertTrue(game.show(button(2, 0) + "\nscreen").contains("Removed jeb_ | 2/10 | 1. Plain | ▲ | ▼ | ✕ | 2. Notch"));
        String file = Files.readString(dir.resolve("config/mivorix-wheel.json"));
        // The saved file keeps the on-screen order, and it keeps each entry's textures as well as
        // its name.
        assertTrue(file.indexOf("\"name\": \"Plain\"") < file.indexOf("\"name\": \"Notch\"") && file.contains("\"textures\""), file);

        // These names are added without any lookup, using a zero id and empty textures. The two
        // names left on screen plus these eight fill all ten places.
        for (String name : List.of("Ghost", "Broken", "a1", "a2", "a3", "a4", "a5", "a6")) {
            MorphFavorites.add(new Disguise(name, new UUID(0, 0), "", ""));
        }
        // Scrolling moves the first visible row to number 7. With the order Plain, Notch, Ghost,
        // Broken, a1, a2, a3, that row is a3.
        assertTrue(game.show("scroll -9\nscreen").contains("| 10/10 | 7. a3 |"));
        // The name is already on the list, but the full-wheel message is shown rather than the
        // duplicate one.
        assertTrue(game.show("type Notch\npress enter\nscreen").contains("Your wheel is full (10 players). Remove someone first."));
        game.quit();
    }

    /** J10: without the account service nothing is added. */
    @Test
    void unreachableAccountServiceAddsNothing(@TempDir Path dir) throws Exception {
        // No accounts folder is written, so the lookup for the typed name has no account service
        // to reach.
        Game game = Game.start(dir);
        // Another test of this class filled the list this game process holds.
        reload();
        game.run("press b", "release b", "wait 100", "click " + WheelTest.slice(9), "type Zed", "press enter");
        // The failure only arrives after the lookup's retries, so the screen is polled rather than
        // read once.
        game.screenShowing("| Couldn't reach Mojang. Try again in a moment. | 0/10 |");
        game.quit();
    }

    /** Bare names are read, repeats in any case and entries past ten dropped; a broken file starts empty. */
    @Test
    void fileRules(@TempDir Path dir) throws Exception {
        // Pointing the game directory at the temporary folder makes MorphFavorites read and write
        // config/mivorix-wheel.json there, without a running game.
        FMLPaths.setGameDir(dir);
        Path file = Files.createDirectories(dir.resolve("config")).resolve("mivorix-wheel.json");
        // Twelve entries go in: "A" repeats "a" in another case and is dropped, and "b" is given
        // as an object with a four-int id. That leaves a, b, c to j as the ten kept, so k falls
        // past the limit.
        Files.writeString(file, "{\"players\": [\"a\", \"A\", {\"name\": \"b\", \"id\": [0, 0, 0, 7]}, \"c\", \"d\", \"e\", \"f\", \"g\", \"h\", \"i\", \"j\", \"k\"]}");
        List<Disguise> players = reload();
        assertEquals(10, players.size());
        assertEquals(new Disguise("b", new UUID(0, 7), "", ""), players.get(1));
        assertEquals("j", players.get(9).name());
        // Moving the first entry up and the last entry down goes past the ends. After the reload,
        // "a" is still first.
        MorphFavorites.move(0, -1);
        MorphFavorites.move(9, 1);
        assertEquals("a", reload().get(0).name());

        // The JSON lacks its closing brace and holds an entry without a name; the whole list is
        // read as empty.
        Files.writeString(file, "{\"players\": [\"a\", {\"id\": 5}]");
        assertEquals(List.of(), reload());
    }

    private static List<Disguise> reload() throws ReflectiveOperationException {
        Field players = MorphFavorites.class.getDeclaredField("players");
        players.setAccessible(true);
        // With the field null, MorphFavorites.get has to load the list again instead of answering
        // the cached one.
        players.set(null, null);
        return MorphFavorites.get();
    }
}
