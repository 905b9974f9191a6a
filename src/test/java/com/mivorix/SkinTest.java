package com.mivorix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J11 and J12: the disguise's skin through the mixin, and the flip into it. Local player jeb_ wears a blue 64x32 skin. */
class SkinTest {

    private static final String DEFAULT = "skin=minecraft:textures/entity/player/wide/steve.png";

    private static <T> T onClient(Supplier<T> task) {
        return CompletableFuture.supplyAsync(task, Minecraft.getInstance()).join();
    }

    private static String skin(Game game) throws Exception {
        String players = game.show("players");
        return players.substring(players.indexOf("skin="));
    }

    private static String waitForSkin(Game game, String texture) throws Exception {
        for (int i = 0; i < 60 && !skin(game).startsWith(texture); i++) {
            Game.sleep(100);
        }
        return skin(game);
    }

    private static ResourceLocation flipTexture() {
        return ResourceLocation.fromNamespaceAndPath("mivorix", "morph_flip/" + Minecraft.getInstance().player.getUUID());
    }

    /** J11: getSkin answers the disguise's skin, the default one without textures, the own one when not disguised. */
    @Test
    void disguiseSkin(@TempDir Path dir) throws Exception {
        Game game = Game.start(Game.folder(dir), "--name", "jeb_");
        String own = waitForSkin(game, "skin=minecraft:skins/");
        game.send("/morph Notch");
        String notch = waitForSkin(game, "skin=minecraft:skins/" + Integer.toHexString(dir.resolve("skins/notch.png").toAbsolutePath().toUri().toString().hashCode()));
        // The tab-list entry still holds the own skin: the disguise comes through the hook.
        assertTrue(own.contains(onClient(() -> Minecraft.getInstance().getConnection().getPlayerInfo(Minecraft.getInstance().player.getUUID()).getSkin().texture().toString())));
        game.send("/morph Plain");
        assertTrue(waitForSkin(game, DEFAULT).startsWith(DEFAULT));
        game.send("/unmorph");
        assertTrue(waitForSkin(game, own).startsWith(own));
        assertFalse(own.equals(notch));
        game.quit();
    }

    /** J12: the old skin's pixels flip to the new one top-down over 1.5 s, through the scale colours, then the disguise applies. */
    @Test
    void flipAnimation(@TempDir Path dir) throws Exception {
        Game game = Game.start(Game.folder(dir), "--name", "jeb_");
        waitForSkin(game, "skin=minecraft:skins/");
        game.send("/morph Notch");
        game.await("[sound] minecraft:block.amethyst_block.chime");
        List<int[]> frames = new ArrayList<>();
        for (int i = 0; i < 80; i++) {
            int[] frame = onClient(() -> {
                if (!(Minecraft.getInstance().getTextureManager().getTexture(flipTexture(), null) instanceof DynamicTexture texture)) {
                    return null;
                }
                int[] pixels = new int[64 * 64];
                for (int p = 0; p < pixels.length; p++) {
                    pixels[p] = texture.getPixels().getPixelRGBA(p % 64, p / 64);
                }
                return pixels;
            });
            if (frame != null) {
                frames.add(frame);
            }
            Game.sleep(15);
        }
        boolean headTurnedLegsNot = false;
        boolean scaleColours = false;
        for (int[] frame : frames) {
            boolean headDone = true;
            boolean legsStarted = false;
            for (int p = 0; p < frame.length; p++) {
                headDone &= p >= 8 * 64 || frame[p] == 0xFFFF0000;
                legsStarted |= p >= 56 * 64 && p % 64 < 16 && frame[p] != 0xFF0000FF;
                scaleColours |= frame[p] != 0xFFFF0000 && frame[p] != 0xFF0000FF;
            }
            assertTrue(headDone || !legsStarted, "legs flipped before the head");
            headTurnedLegsNot |= headDone && !legsStarted;
        }
        assertTrue(headTurnedLegsNot && scaleColours && frames.size() > 10, frames.size() + " frames");
        assertTrue(waitForSkin(game, "skin=minecraft:skins/").startsWith("skin=minecraft:skins/"));
        assertTrue(onClient(() -> Minecraft.getInstance().getTextureManager().getTexture(flipTexture(), null) == null));
        game.quit();
    }

    /** J12: a change mid-flip cuts the running one to its end; a dimension change drops the flip; an unreadable skin flips to the default. */
    @Test
    void interruptedFlips(@TempDir Path dir) throws Exception {
        Game game = Game.start(Game.folder(dir), "--name", "jeb_");
        waitForSkin(game, "skin=minecraft:skins/");
        game.send("/morph Notch");
        game.await("[sound]");
        game.send("/morph Broken");
        game.await("[sound]");
        assertTrue(skin(game).startsWith("skin=mivorix:morph_flip/"));
        assertTrue(waitForSkin(game, DEFAULT).startsWith(DEFAULT));
        assertTrue(game.show("players").contains("display=Broken"));

        game.send("/morph Notch");
        game.await("[sound]");
        game.send("travel");
        Game.sleep(200);
        assertTrue(onClient(() -> Minecraft.getInstance().getTextureManager().getTexture(flipTexture(), null) == null));
        assertTrue(game.show("players").contains("display=Notch"));
        game.quit();
    }

    /** J12: a target skin that never loads gives up after ten seconds and applies without animation. */
    @Test
    void transparentSkinAppliesWithoutFlip(@TempDir Path dir) throws Exception {
        Game game = Game.start(Game.folder(dir));
        game.send("/morph Ghost");
        game.await("You now look like Ghost");
        Game.sleep(9000);
        assertFalse(game.show("players").contains("display=Ghost"));
        Game.sleep(1500);
        assertTrue(game.show("players").contains("display=Ghost"));
        assertFalse(game.lines.toString().contains("[sound]"));
        game.quit();
    }
}
