package com.mivorix.client;

import com.mojang.authlib.GameProfileRepository;
import com.mojang.authlib.yggdrasil.YggdrasilAuthenticationService;
import com.mivorix.morph.ProfileLookup;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;

/**
 * Resolves a player lookup to a profile through the Mojang profile repository and
 * session service.
 */
public final class PlayerHeads {

    /** Created on first use from a Yggdrasil auth service using the game's proxy. */
    private static GameProfileRepository profileRepository;

    private PlayerHeads() {
    }

    /** Looks the target up via the Mojang APIs. */
    public static CompletableFuture<ProfileLookup.Result> lookup(String name) {
        Minecraft minecraft = Minecraft.getInstance();
        // Created lazily once and then reused for every lookup.
        if (profileRepository == null) {
            profileRepository = new YggdrasilAuthenticationService(minecraft.getProxy()).createProfileRepository();
        }
        // The returned future may complete later. Callers handle the result asynchronously.
        return ProfileLookup.lookup(name, profileRepository, minecraft.getMinecraftSessionService());
    }
}
