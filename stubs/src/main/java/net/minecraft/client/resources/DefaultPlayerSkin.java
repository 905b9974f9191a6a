// Stand-in for Minecraft's DefaultPlayerSkin: one placeholder skin, a plain opaque 64x64 image with no art.
package net.minecraft.client.resources;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");

    private DefaultPlayerSkin() {}

    /**
     * The id is ignored here; the game picks one of several default skins from the UUID.
     */
    public static PlayerSkin get(UUID id) {
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        if (textures.getTexture(TEXTURE, null) == null) {
            NativeImage image = new NativeImage(64, 64, false);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    image.setPixelRGBA(x, y, 0xFF808080);
                }
            }
            textures.register(TEXTURE, new DynamicTexture(image));
        }
        return new PlayerSkin(TEXTURE, null, null, null, PlayerSkin.Model.WIDE, true);
    }
}
