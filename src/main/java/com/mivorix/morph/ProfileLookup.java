package com.mivorix.morph;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.GameProfileRepository;
import com.mojang.authlib.ProfileLookupCallback;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.ProfileNotFoundException;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.Util;

import org.jetbrains.annotations.Nullable;

/**
 * Turns a username into a {@link GameProfile} with signed textures.
 *
 * <p>Two calls to Mojang are needed: one resolves the name to an account, the second fetches
 * that account's textures.
 */
public final class ProfileLookup {

    /**
     * Per stage. With pauses of 1, 2 and 3 s, a stage that fails every time blocks its thread
     * about 6 s, and a full lookup about 12 s plus network time.
     */
    private static final int ATTEMPTS = 3;
    /**
     * 10 × 60 × 1000 = 600000 ms.
     */
    private static final long CACHE_MILLIS = 10 * 60 * 1000L;

    /**
     * Bounds memory; the cleanup happens only when a new result is stored.
     */
    private static final int MAX_CACHED = 500;

    /**
     * Keyed by lower-cased name. Entries expire after ten minutes.
     *
     * <p>A Mojang failure is never cached, so a briefly flaky API cannot wedge a name - and a
     * failed re-lookup of a name we already resolved keeps what we had.
     */
    private static final Map<String, Cached> CACHE = new ConcurrentHashMap<>();

    public enum Status {
        FOUND,
        /** Mojang answered: there is no such player. Retrying would be wrong. */
        NOT_FOUND,
        /**
         * Mojang did not answer, or answered without a skin. Worth retrying, and worth falling
         * back on a known-good profile.
         */
        FAILED,
    }

    public record Result(Status status, @Nullable GameProfile profile) {}

    private record Cached(Result result, long time) {}

    private ProfileLookup() {}

    public static CompletableFuture<Result> lookup(
            String name, GameProfileRepository profiles, MinecraftSessionService sessions) {
        // "Steve" and "steve" share one entry, but Mojang is still asked with the name as typed.
        String key = name.toLowerCase(Locale.ROOT);

        Cached cached = CACHE.get(key);
        // FOUND and NOT_FOUND are both served from here, so an unknown name keeps failing for up
        // to ten minutes.
        if (cached != null && Util.getMillis() - cached.time() < CACHE_MILLIS) {
            return CompletableFuture.completedFuture(cached.result());
        }

        return CompletableFuture.supplyAsync(
                () -> {
                    Result result = lookupBlocking(name, profiles, sessions);
                    if (result.status() == Status.FAILED) {
                        // Transient: say so, do not remember it.
                        Cached previous = CACHE.get(key);
                        // An expired FOUND entry still qualifies. It is returned but not
                        // re-stamped, so the next call tries Mojang again.
                        return previous != null && previous.result().status() == Status.FOUND
                                ? previous.result()
                                : result;
                    }
                    // At the ceiling, drop expired entries first, and everything if it is still full.
                    if (CACHE.size() >= MAX_CACHED) {
                        long now = Util.getMillis();
                        CACHE.values().removeIf(entry -> now - entry.time() >= CACHE_MILLIS);
                        if (CACHE.size() >= MAX_CACHED) {
                            // Clearing all entries keeps the bound at the cost of looking names up
                            // again.
                            CACHE.clear();
                        }
                    }
                    // The timestamp is taken after the lookup, so the ten minutes start from when
                    // the answer arrived.
                    CACHE.put(key, new Cached(result, Util.getMillis()));
                    return result;
                },
                // Blocking network I/O, so it runs on the I/O pool.
                Util.ioPool());
    }

    /**
     * Blocks on the network and in pause; call it only off the server thread.
     */
    private static Result lookupBlocking(String name, GameProfileRepository profiles, MinecraftSessionService sessions) {
        // Resolve the name. The callbacks are invoked from findProfilesByNames, so the result is
        // read once it returns; the AtomicReferences let the anonymous callback write to them.
        GameProfile account = null;
        for (int attempt = 0; attempt < ATTEMPTS && account == null; attempt++) {
            AtomicReference<GameProfile> found = new AtomicReference<>();
            AtomicReference<Exception> error = new AtomicReference<>();
            profiles.findProfilesByNames(new String[] {name}, new ProfileLookupCallback() {
                @Override
                public void onProfileLookupSucceeded(GameProfile profile) {
                    found.set(profile);
                }

                @Override
                public void onProfileLookupFailed(String profileName, Exception exception) {
                    error.set(exception);
                }
            });
            account = found.get();
            // Neither callback firing counts as a definite no. Only other exceptions are retried.
            if (account == null && (error.get() == null || error.get() instanceof ProfileNotFoundException)) {
                // Mojang knew the answer and it is no.
                return new Result(Status.NOT_FOUND, null);
            }
            // The pause also follows the last attempt, so three failures cost 1 + 2 + 3 = 6 s
            // before FAILED.
            if (account == null) {
                pause(attempt);
            }
        }
        if (account == null) {
            return new Result(Status.FAILED, null);
        }

        // A second call is needed to get the account's textures.
        for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
            // true asks for signed textures, whose signature the disguise carries.
            ProfileResult result = sessions.fetchProfile(account.getId(), true);
            // A profile without textures counts as a failure here: it is retried and ends as
            // FAILED, never NOT_FOUND.
            if (result != null && result.profile().getProperties().containsKey("textures")) {
                return new Result(Status.FOUND, result.profile());
            }
            pause(attempt);
        }
        return new Result(Status.FAILED, null);
    }

    private static void pause(int attempt) {
        try {
            // Attempts 0, 1 and 2 sleep 1000, 2000 and 3000 ms.
            Thread.sleep(1000L * (attempt + 1));
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set, so later pauses in the same lookup throw at once and
            // return without waiting.
            Thread.currentThread().interrupt();
        }
    }
}
