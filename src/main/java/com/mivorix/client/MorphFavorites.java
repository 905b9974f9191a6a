/*
 * Keeps the morph wheel's player list in a lazily loaded static list and writes every change back
 * to a JSON file. get() loads the list on first use; add, remove, move and replace change it in
 * place and then call save(), which rewrites the whole file. refreshOnce looks each saved name up
 * through PlayerHeads and applies found results on the client thread through replace, matching
 * entries by name without regard to case.
 */
package com.mivorix.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.mivorix.MivoRix;
import com.mivorix.morph.Disguise;
import com.mivorix.morph.ProfileLookup;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.loading.FMLPaths;

/**
 * The players on the morph wheel, saved to {@code config/mivorix-wheel.json}.
 *
 * <p>The list is loaded from disk once and then held in memory, so the wheel can be drawn and
 * edited freely without re-reading the file each frame.
 */
public final class MorphFavorites {

    /**
     * The cap is enforced by add through isFull and again while loading, where entries past this
     * count are dropped.
     */
    public static final int MAX = 10;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Id given to entries stored as a bare username. */
    private static final UUID UNKNOWN_ID = new UUID(0, 0);

    /**
     * Null until the first get(); every mutating path reaches get() first, directly or through
     * indexOf, so the list is loaded before it is touched.
     */
    private static List<Disguise> players;
    private static boolean refreshed;

    private MorphFavorites() {}

    public static List<Disguise> get() {
        if (players == null) {
            players = load();
        }
        // Callers get a read-only view, so every change has to go through the methods here that
        // also save.
        return Collections.unmodifiableList(players);
    }

    public static boolean contains(String name) {
        return indexOf(name) >= 0;
    }

    public static boolean isFull() {
        return get().size() >= MAX;
    }

    public static void add(Disguise player) {
        // A duplicate name (case ignored) or a full list makes this a silent no-op.
        if (contains(player.name()) || isFull()) {
            return;
        }
        players.add(player);
        save();
    }

    public static void remove(int index) {
        get();
        // Precondition: index must be a valid position; List.remove throws otherwise and nothing
        // is saved.
        players.remove(index);
        save();
    }

    public static void move(int index, int offset) {
        get();
        int target = index + offset;
        // Moving the first entry up or the last entry down does nothing; e.g. index 0 with offset
        // -1 gives target -1 and returns.
        if (target < 0 || target >= players.size()) {
            return;
        }
        Collections.swap(players, index, target);
        save();
    }

    /**
     * Re-resolves every saved player's identity (id and skin) with one lookup apiece, once per
     * session. A player whose lookup doesn't find an account keeps what it has.
     */
    public static void refreshOnce() {
        if (refreshed) {
            return;
        }
        // Set before the lookups start, so a second call in the same session returns at once even
        // while lookups are still pending.
        refreshed = true;

        Minecraft minecraft = Minecraft.getInstance();
        for (Disguise existing : get()) {
            // Passing the Minecraft instance as executor runs each result handler on the client
            // thread, the same thread that edits the list elsewhere.
            PlayerHeads.lookup(existing.name())
                .thenAcceptAsync(result -> {
                    if (result.status() == ProfileLookup.Status.FOUND) {
                        // The entry is found again by name rather than by a saved index, because
                        // it may have moved or been removed while the lookup ran.
                        replace(existing.name(), Disguise.of(result.profile()));
                    }
                }, minecraft);
        }
    }

    private static void replace(String name, Disguise updated) {
        int index = indexOf(name);
        // Skips the file write when the entry is gone or the lookup produced an identical
        // disguise.
        if (index < 0 || players.get(index).equals(updated)) {
            return;
        }
        players.set(index, updated);
        save();
    }

    private static int indexOf(String name) {
        List<Disguise> list = get();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("mivorix-wheel.json");
    }

    private static List<Disguise> load() {
        List<Disguise> loaded = new ArrayList<>();
        Path file = file();
        if (!Files.exists(file)) {
            return loaded;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            for (JsonElement element : json.getAsJsonArray("players")) {
                // A bare username string becomes a disguise with UNKNOWN_ID and blank remaining
                // fields; refreshOnce can later fill these in.
                Disguise player = element.isJsonPrimitive()
                    ? new Disguise(element.getAsString(), UNKNOWN_ID, "", "")
                    : Disguise.CODEC.parse(JsonOps.INSTANCE, element).getOrThrow();
                // The first occurrence of a name wins, later duplicates are dropped, and nothing
                // beyond MAX is kept.
                if (loaded.size() < MAX && loaded.stream().noneMatch(p -> p.name().equalsIgnoreCase(player.name()))) {
                    loaded.add(player);
                }
            }
        } catch (IOException | RuntimeException e) {
            // A broken file is logged and the wheel starts empty.
            MivoRix.LOGGER.warn("Couldn't read {}, starting with an empty morph wheel", file, e);
        }
        return loaded;
    }

    private static void save() {
        JsonArray array = new JsonArray();
        for (Disguise player : players) {
            array.add(Disguise.CODEC.encodeStart(JsonOps.INSTANCE, player).getOrThrow());
        }

        JsonObject json = new JsonObject();
        json.add("players", array);

        // Overwrites the whole file with the players array in current wheel order.
        try (Writer writer = Files.newBufferedWriter(file())) {
            GSON.toJson(json, writer);
        } catch (IOException e) {
            MivoRix.LOGGER.warn("Couldn't save the morph wheel", e);
        }
    }
}
