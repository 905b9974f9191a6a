/*
 * Tests ProfileLookup against lambda fakes of authlib's name repository and session service,
 * counting calls so that retries and cache hits show. The repository fake answers each call with
 * the next scripted word; the session fake withholds textures a set number of times. The two
 * counter fields are per instance, and JUnit builds a new instance for each test. Each test also
 * uses names the other tests don't, so no test sees another test's lookups.
 */
package com.mivorix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.GameProfileRepository;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.yggdrasil.ProfileNotFoundException;
import com.mojang.authlib.yggdrasil.ProfileResult;
import com.mivorix.morph.Disguise;
import com.mivorix.morph.ProfileLookup;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** The rules the morph jobs rest on: lookups with their cache and retries, and what counts as a skin. */
class RulesTest {

    private static final UUID ID = new UUID(3, 4);

    private final AtomicInteger nameCalls = new AtomicInteger();
    private final AtomicInteger profileCalls = new AtomicInteger();

    /** Answers each name call with the next of: found, not found, unreachable. */
    private GameProfileRepository repository(String... answers) {
        AtomicInteger calls = new AtomicInteger();
        return (names, callback) -> {
            nameCalls.incrementAndGet();
            // The index stops at the last word, so repository("down", "found") fails its first
            // call and finds the name on every later call. Any word not listed below, such as
            // "down", reports an IOException.
            switch (answers[Math.min(calls.getAndIncrement(), answers.length - 1)]) {
                case "found" -> callback.onProfileLookupSucceeded(new GameProfile(ID, "Real"));
                case "missing" -> callback.onProfileLookupFailed(names[0], new ProfileNotFoundException(names[0]));
                // "silent" calls neither callback, so the lookup receives no answer for the name.
                case "silent" -> { }
                default -> callback.onProfileLookupFailed(names[0], new IOException("unreachable"));
            }
        };
    }

    /** Answers without textures as often as told, then with them. */
    private MinecraftSessionService sessions(int withoutTextures) {
        return (id, secure) -> {
            GameProfile profile = new GameProfile(id, "Real");
            // sessions(1) answers the first call without textures and every later call with them.
            // The count is shared across all session fakes of one test.
            if (profileCalls.getAndIncrement() >= withoutTextures) {
                profile.getProperties().put("textures", new Property("textures", "e30=", null));
            }
            return new ProfileResult(profile);
        };
    }

    @Test
    void foundAfterRetriesAndThenCached() {
        // One retry of the name and one refetch of the profile give two calls of each.
        ProfileLookup.Result result = ProfileLookup.lookup("Retried", repository("down", "found"), sessions(1)).join();
        assertEquals(ProfileLookup.Status.FOUND, result.status());
        assertEquals("Real", result.profile().getName());
        assertEquals(2, nameCalls.get());
        assertEquals(2, profileCalls.get());
        // A name differing only in case is already complete when returned, and the repository is
        // not called again, so the count stays at 2.
        assertTrue(ProfileLookup.lookup("RETRIED", repository("down"), sessions(9)).isDone());
        assertEquals(2, nameCalls.get());
    }

    @Test
    void unknownNamesAreNotRetriedAndCached() {
        // Not found, and also no answer at all, each end after a single call without retrying. The
        // lowercase repeat is then served from the cache even though its repository would find it,
        // which keeps the total at 2.
        assertEquals(ProfileLookup.Status.NOT_FOUND, ProfileLookup.lookup("Nobody1", repository("missing", "found"), sessions(0)).join().status());
        assertEquals(ProfileLookup.Status.NOT_FOUND, ProfileLookup.lookup("Nobody2", repository("silent", "found"), sessions(0)).join().status());
        assertEquals(ProfileLookup.Status.NOT_FOUND, ProfileLookup.lookup("nobody1", repository("found"), sessions(0)).join().status());
        assertEquals(2, nameCalls.get());
    }

    @Test
    void failuresAreNotCached() {
        // With three answers lacking textures, the lookup makes three profile calls and then
        // reports FAILED.
        assertEquals(ProfileLookup.Status.FAILED, ProfileLookup.lookup("Flaky", repository("found"), sessions(3)).join().status());
        assertEquals(3, profileCalls.get());
        assertEquals(ProfileLookup.Status.FOUND, ProfileLookup.lookup("Flaky", repository("found"), sessions(0)).join().status());
    }

    @Test
    void onlySkinArtCountsAsACustomSkin() {
        // A textures value holding a SKIN entry counts as a custom skin. A value without one, a
        // value that is not Base64, and an empty value all do not.
        String skin = Base64.getEncoder().encodeToString("{\"textures\":{\"SKIN\":{\"url\":\"x\"}}}".getBytes(StandardCharsets.UTF_8));
        assertTrue(new Disguise("a", ID, skin, "").hasCustomSkin());
        assertFalse(new Disguise("a", ID, "e30=", "").hasCustomSkin());
        assertFalse(new Disguise("a", ID, "not base64!", "").hasCustomSkin());
        assertFalse(new Disguise("a", ID, "", "").hasCustomSkin());
        Property textures = new Disguise("a", ID, skin, "").toGameProfile().getProperties().get("textures").iterator().next();
        // An empty signature becomes a null property signature, and a non-empty one survives the
        // round trip through the game profile.
        assertEquals(null, textures.signature());
        assertEquals("sig", Disguise.of(new Disguise("a", ID, skin, "sig").toGameProfile()).signature());
    }
}
