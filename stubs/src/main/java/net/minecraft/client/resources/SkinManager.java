// Stand-in for Minecraft's SkinManager: reads the skin PNG named by a profile's textures and registers it.
package net.minecraft.client.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public final class SkinManager {

    /**
     * Nothing is cached: each call decodes and loads the skin anew, unlike the game's cache.
     */
    public CompletableFuture<PlayerSkin> getOrLoad(GameProfile profile) {
        Property textures = profile.getProperties().get("textures").stream().findFirst().orElse(null);
        JsonObject skin = textures == null ? null : JsonParser.parseString(
                new String(Base64.getDecoder().decode(textures.value()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("textures").getAsJsonObject("SKIN");
        if (skin == null) {
            return CompletableFuture.completedFuture(DefaultPlayerSkin.get(profile.getId()));
        }
        String url = skin.get("url").getAsString();
        boolean slim = skin.has("metadata") && "slim".equals(skin.getAsJsonObject("metadata").get("model").getAsString());
        Minecraft minecraft = Minecraft.getInstance();
        return CompletableFuture.supplyAsync(() -> {
            // The skin is read from a file URL here, where the game downloads it over HTTP.
            try (InputStream in = Files.newInputStream(Path.of(URI.create(url)))) {
                return NativeImage.read(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }, Util.ioPool()).thenApplyAsync(image -> {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", "skins/" + Integer.toHexString(url.hashCode()));
            minecraft.getTextureManager().register(id, new DynamicTexture(image));
            return new PlayerSkin(id, url, null, null, slim ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE, true);
        }, minecraft);
    }
}
