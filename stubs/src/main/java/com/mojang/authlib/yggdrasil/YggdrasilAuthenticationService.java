// Stand-in for Mojang's account servers: accounts.json in the game folder; without it the service is unreachable.
package com.mojang.authlib.yggdrasil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.GameProfileRepository;
import com.mojang.authlib.ProfileLookupCallback;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.properties.Property;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.UUID;

import net.neoforged.fml.loading.FMLPaths;

public final class YggdrasilAuthenticationService implements GameProfileRepository, MinecraftSessionService {

    /**
     * The proxy is ignored here, while authlib's service sends its requests through it.
     */
    public YggdrasilAuthenticationService(Proxy proxy) {}

    public GameProfileRepository createProfileRepository() {
        return this;
    }

    public MinecraftSessionService createMinecraftSessionService() {
        return this;
    }

    @Override
    public void findProfilesByNames(String[] names, ProfileLookupCallback callback) {
        for (String name : names) {
            try {
                JsonObject account = find("name", name);
                if (account == null) {
                    callback.onProfileLookupFailed(name, new ProfileNotFoundException("No account called " + name));
                } else {
                    callback.onProfileLookupSucceeded(
                            new GameProfile(UUID.fromString(account.get("uuid").getAsString()), account.get("name").getAsString()));
                }
            } catch (IOException e) {
                callback.onProfileLookupFailed(name, e);
            }
        }
    }

    /**
     * requireSecure is ignored: the profile comes back the same either way.
     */
    @Override
    public ProfileResult fetchProfile(UUID profileId, boolean requireSecure) {
        JsonObject account;
        try {
            account = find("uuid", profileId.toString());
        } catch (IOException e) {
            return null;
        }
        if (account == null) {
            return null;
        }
        JsonObject textures = new JsonObject();
        if (account.has("skin")) {
            JsonObject skin = new JsonObject();
            // The skin URL is a file URI under the game folder, not the web address the real
            // service hands out.
            skin.addProperty("url", FMLPaths.GAMEDIR.get().resolve(account.get("skin").getAsString()).toAbsolutePath().toUri().toString());
            if (account.has("slim") && account.get("slim").getAsBoolean()) {
                JsonObject metadata = new JsonObject();
                metadata.addProperty("model", "slim");
                skin.add("metadata", metadata);
            }
            textures.add("SKIN", skin);
        }
        // The payload has no timestamp field, which the real texture payload carries.
        JsonObject value = new JsonObject();
        value.addProperty("profileId", profileId.toString().replace("-", ""));
        value.addProperty("profileName", account.get("name").getAsString());
        value.add("textures", textures);
        GameProfile profile = new GameProfile(profileId, account.get("name").getAsString());
        // The stand-in holds no signing key, so the textures come unsigned.
        profile.getProperties().put("textures", new Property("textures",
                Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8)), null));
        return new ProfileResult(profile);
    }

    private static JsonObject find(String key, String value) throws IOException {
        Path file = FMLPaths.GAMEDIR.get().resolve("accounts.json");
        if (!Files.exists(file)) {
            throw new ConnectException("Account service unreachable");
        }
        JsonArray accounts = JsonParser.parseString(Files.readString(file)).getAsJsonArray();
        for (JsonElement element : accounts) {
            if (element.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
