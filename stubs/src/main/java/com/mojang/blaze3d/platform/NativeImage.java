// Stand-in for Minecraft's NativeImage: a CPU image of ARGB ints.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {

    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * useCalloc is ignored: the pixels live in a Java array, not in native memory.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage source = ImageIO.read(in);
        if (source == null) {
            throw new IOException("Not an image");
        }
        NativeImage image = new NativeImage(source.getWidth(), source.getHeight(), false);
        source.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * There is no bounds check here, so an x past the width reads the next row, where the real
     * class throws.
     */
    public int getPixelRGBA(int x, int y) {
        return pixels[y * width + x];
    }

    public void setPixelRGBA(int x, int y, int color) {
        pixels[y * width + x] = color;
    }

    public void copyFrom(NativeImage other) {
        System.arraycopy(other.pixels, 0, pixels, 0, pixels.length);
    }

    /** Reads the bound texture back from the GPU. */
    public void downloadTexture(int level, boolean opaque) {
        copyFrom(GlStateManager.bound);
    }

    @Override
    public void close() {
        pixels = null;
    }
}
