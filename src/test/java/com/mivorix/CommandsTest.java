package com.mivorix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivorix.morph.Disguise;
import com.mivorix.network.MorphRequestPayload;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2 to J5: the commands, the server settings and the names, typed as a player would. */
class CommandsTest {

    /** J2: morph into accounts, with the warning, the errors and the suggestions. */
    @Test
    void morphCommand(@TempDir Path dir) throws Exception {
        Game game = Game.start(Game.folder(dir));
        game.send("/morph notch");
        game.await("[chat] You now look like Notch");
        game.send("/morph Plain");
        game.await("[chat] You now look like Plain");
        game.await("[chat] (yellow) Plain has no custom skin, so you'll look like a default skin.");
        game.send("/morph Seventeen_letters", "/morph Nobody");
        game.await("[chat] (red) Not a valid username: Seventeen_letters");
        game.await("[chat] (red) No Minecraft account called Nobody");
        assertTrue(game.show("as server /morph Notch").contains("[console] (red) A player is required to run this command here"));
        assertTrue(game.show("/morph").contains("[chat] (red) Unknown or incomplete command"));
        game.send("join Alex");
        assertTrue(game.show("tab /morph ").contains("[tab] Dev Alex"));
        assertTrue(game.show("tab /morph A").contains("[tab] Alex"));
        game.quit();
    }

    /** J2: an older lookup that ends after a newer request never applies, nor reports. */
    @Test
    void olderLookupNeverOverridesNewer(@TempDir Path dir) throws Exception {
        Game game = Game.start(dir);
        // No accounts file yet: this lookup keeps retrying for seconds.
        game.send("/morph Slowpoke");
        Game.sleep(300);
        Game.folder(dir);
        game.send("/morph Notch");
        game.await("You now look like Notch");
        Game.sleep(7000);
        assertFalse(String.join("\n", game.lines).contains("Slowpoke"), game.lines.toString());
        game.quit();
    }

    /** J2: without the account service, the lookup fails after its retries, unless the saved disguise fits. */
    @Test
    void unreachableAccountService(@TempDir Path dir) throws Exception {
        Game game = Game.start(dir);
        game.send("/morph Notch");
        game.await("[chat] (red) Couldn't get Notch's skin from Mojang. Try again in a moment.");
        PacketDistributor.sendToServer(new MorphRequestPayload("jeb_", new Disguise("jeb_", new java.util.UUID(1, 2), "dGV4dHVyZXM=", "")));
        game.await("[chat] You now look like jeb_");
        game.quit();
    }

    /** J3 and J5: unmorph at once, names follow the disguise and return, a morph in flight is dropped. */
    @Test
    void unmorphAndNames(@TempDir Path dir) throws Exception {
        Game game = Game.start(Game.folder(dir));
        game.send("/morph Notch");
        game.await("You now look like Notch");
        Game.sleep(2500);
        assertTrue(game.show("players").contains("name=Dev display=Notch tab=Notch"));
        game.send("/unmorph");
        game.await("[chat] Back to normal");
        assertTrue(game.show("players").contains("tab=Dev"));
        Game.sleep(2500);
        assertTrue(game.show("players").contains("name=Dev display=Dev tab=Dev"));
        // Without the account service the lookup is surely still running when the unmorph lands.
        Files.delete(dir.resolve("accounts.json"));
        game.send("/morph jeb_", "/unmorph");
        game.await("[chat] Back to normal");
        Game.sleep(7000);
        assertFalse(game.lines.toString().contains("jeb_"));
        game.quit();
    }

    /** J4: the permission level hides the commands and refuses wheel requests; blocked names in any case. */
    @Test
    void serverSettings(@TempDir Path dir) throws Exception {
        Files.createDirectories(Game.folder(dir).resolve("world/serverconfig"));
        Files.writeString(dir.resolve("world/serverconfig/mivorix-server.toml"), "permissionLevel = 4\nblockedNames = [\"notch\"]\n");
        Game game = Game.start(dir, "--level", "2");
        game.send("/morph jeb_");
        game.await("[chat] (red) Unknown or incomplete command");
        assertFalse(game.show("tab /").contains("morph"));
        PacketDistributor.sendToServer(new MorphRequestPayload("jeb_", Disguise.NONE));
        game.await("[chat] (red) You don't have permission to morph on this server.");
        game.quit();

        game = Game.start(dir);
        game.send("/morph NOTCH");
        game.await("[chat] (red) You can't morph into NOTCH on this server.");
        game.quit();
    }
}
