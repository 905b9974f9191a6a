// Stand-in for Minecraft's DynamicTexture: a CPU image uploaded to the texture on demand.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {

    private final NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        this.uploaded = new NativeImage(pixels.getWidth(), pixels.getHeight(), false);
        upload();
    }

    public DynamicTexture(int width, int height, boolean useCalloc) {
        this(new NativeImage(width, height, useCalloc));
    }

    public NativeImage getPixels() {
        return pixels;
    }

    /**
     * Copies into a second in-memory image, where Minecraft uploads to OpenGL.
     */
    public void upload() {
        uploaded.copyFrom(pixels);
    }

    @Override
    public void close() {
        pixels.close();
        super.close();
    }
}
