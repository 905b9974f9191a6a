package com.mivorix.client;

import com.mivorix.morph.Disguise;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;

import org.jetbrains.annotations.Nullable;

/**
 * Turns a {@link Disguise} into a skin the GUI can draw.
 *
 * <p>Minecraft caches skins as <em>futures</em>, so a skin isn't available the instant it's asked
 * for. {@link #get} does the whole lookup and reports {@code null} until it lands, caching every
 * result it gets, so callers can simply try again next frame.
 */
public final class DisguiseSkins {

    /**
     * Cached by textures string and never cleared. A failed load caches the default skin, so it
     * isn't retried.
     */
    private static final Map<String, PlayerSkin> LOADED = new HashMap<>();
    /**
     * Keys with a request in flight, so each texture is requested only once.
     */
    private static final Set<String> LOADING = new HashSet<>();

    private DisguiseSkins() {}

    /**
     * The disguise's real, cached skin, {@code null} while it's still loading, or the default skin
     * when the disguise has no textures.
     */
    @Nullable
    public static PlayerSkin get(Disguise disguise) {
        if (disguise.textures().isEmpty()) {
            return DefaultPlayerSkin.get(disguise.id());
        }

        String key = disguise.textures();
        PlayerSkin skin = LOADED.get(key);
        if (skin != null) {
            return skin;
        }

        // add returns false while a request is pending, so calling every frame starts a single
        // load.
        if (LOADING.add(key)) {
            Minecraft minecraft = Minecraft.getInstance();
            minecraft
                .getSkinManager()
                .getOrLoad(disguise.toGameProfile())
                .exceptionally(error -> DefaultPlayerSkin.get(disguise.id()))
                .thenAcceptAsync(loaded -> {
                    LOADED.put(key, loaded);
                    LOADING.remove(key);
                }, minecraft);
        }
        return null;
    }
}
