// Stand-in for authlib's MinecraftSessionService: an account's profile with its textures.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.UUID;

public interface MinecraftSessionService {

    ProfileResult fetchProfile(UUID profileId, boolean requireSecure);
}
