package com.mivorix.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mivorix.morph.Disguise;

import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;

/**
 * One running skin animation: a private {@link DynamicTexture} that starts out as the
 * old skin, whose pixels flip one by one to the new skin in a fixed random order, like
 * turning scales. Duration is fixed.
 */
final class SkinTransition {
    /**
     * 1.5 seconds from start to the complete new skin.
     */
    private static final long DURATION_NANOS = 1_500_000_000L;

    /** A transition that cannot start within this time gives up. */
    private static final long START_TIMEOUT_NANOS = 10_000_000_000L;

    /** Per pixel, how much of the animation its own flip lasts. */
    private static final float FLIP_WINDOW = 0.1F;

    /** Scale colors: the back of a scale (dark) and its highlight (light). */
    private static final int SCALE_BACK = 0xFF6B2C1E;
    private static final int SCALE_HIGHLIGHT = 0xFFC8634A;

    final UUID playerId;
    final Disguise to;
    private final PlayerSkin from;
    private final long createdAt;

    private PlayerSkin target;
    /**
     * -1 until tryStart succeeds.
     */
    private long startedAt = -1L;
    private float progress;

    /** CPU copies of both textures (nulled again after close). */
    private NativeImage fromImage;
    private NativeImage toImage;

    /** The blended texture registered with the texture manager. */
    private DynamicTexture texture;
    private ResourceLocation textureId;

    /** Flip start in [0, 0.9) per pixel (body-height gradient + jitter). */
    private float[] flipAt;

    SkinTransition(UUID playerId, PlayerSkin from, Disguise to, long now) {
        this.playerId = playerId;
        this.from = from;
        this.to = to;
        this.createdAt = now;
    }

    boolean isStarted() {
        return startedAt >= 0L;
    }

    boolean hasTimedOut(long now) {
        return !isStarted() && now - createdAt > START_TIMEOUT_NANOS;
    }

    /**
     * The skin to render: the blended texture, with arm model, cape and elytra of the
     * old skin until the half-way point and of the new skin after.
     */
    PlayerSkin currentSkin() {
        if (!isStarted()) {
            return from;
        }
        // Arm model, cape and elytra switch all at once at half progress.
        PlayerSkin shape = progress < 0.5F ? from : target;
        // A new PlayerSkin on every call, always pointing at the blended texture.
        return new PlayerSkin(textureId, null, shape.capeTexture(), shape.elytraTexture(), shape.model(), false);
    }

    /**
     * Downloads both textures and creates the blend - or keeps waiting: false means
     * "not ready yet, try again on the next frame".
     */
    boolean tryStart(@Nullable PlayerSkin targetSkin, long now) {
        if (targetSkin == null) {
            return false;
        }
        NativeImage oldPixels = download(from.texture());
        NativeImage newPixels = download(targetSkin.texture());
        // Whichever image did download is closed so a retry does not leak native memory.
        if (oldPixels == null || newPixels == null) {
            if (oldPixels != null) {
                oldPixels.close();
            }
            if (newPixels != null) {
                newPixels.close();
            }
            return false; // pixels not available yet
        }
        target = targetSkin;
        fromImage = oldPixels;
        toImage = newPixels;
        // Output, flip times and the new image all share the new skin's size. The old image is
        // resampled to fit.
        flipAt = buildFlipTimes(newPixels.getWidth(), newPixels.getHeight());
        texture = new DynamicTexture(newPixels.getWidth(), newPixels.getHeight(), false);
        // One path per player. Any earlier transition for this player is closed through
        // MorphTransitions before a new one is created.
        textureId = ResourceLocation.fromNamespaceAndPath("mivorix", "morph_flip/" + playerId);
        Minecraft.getInstance().getTextureManager().register(textureId, texture);
        startedAt = now;
        // Fills the texture at once so the first rendered frame is not blank.
        update(now);
        return true;
    }

    /** Per-pixel blending to the current progress; true when the turn is finished. */
    boolean update(long now) {
        // Clamped so late frames cannot overshoot. 750 ms after start gives 0.5.
        progress = Math.min(1F, (now - startedAt) / (float) DURATION_NANOS);
        NativeImage out = texture.getPixels();
        int width = out.getWidth();
        int height = out.getHeight();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int oldColor = sample(fromImage, x, y, width, height);
                int newColor = toImage.getPixelRGBA(x, y);
                // Below 0 the pixel has not begun, above 1 it is done. With a start of 0.3 and
                // progress 0.35, flipT is 0.5.
                float flipT = (progress - flipAt[y * width + x]) / FLIP_WINDOW;
                out.setPixelRGBA(x, y, flipColor(oldColor, newColor, flipT));
            }
        }
        // The whole texture is uploaded on every frame the animation runs.
        texture.upload();
        return progress >= 1F;
    }

    void close() {
        if (textureId != null) {
            Minecraft.getInstance().getTextureManager().release(textureId);
            textureId = null; // the DynamicTexture is closed by the manager
        }
        if (fromImage != null) {
            fromImage.close();
            fromImage = null;
        }
        if (toImage != null) {
            toImage.close();
            toImage = null;
        }
    }

    /**
     * One flipping pixel: before midway the old face shows, tinted toward the scale
     * colors as it turns edge-on, then the new face turns in.
     */
    private static int flipColor(int oldColor, int newColor, float flipT) {
        if (flipT <= 0F) {
            return oldColor;
        }
        if (flipT >= 1F) {
            return newColor;
        }
        // cos falls from 1 at flipT 0 to 0 at the midpoint and rises back to 1 at flipT 1.
        float cos = Math.abs((float) Math.cos(Math.PI * flipT));
        int face = flipT < 0.5F ? oldColor : newColor;
        // the scale color shines through while it turns: the dark back near face-on, the
        // highlight when nearly edge-on - the face's alpha is kept
        int back = lerpRgb(SCALE_HIGHLIGHT, SCALE_BACK, cos);
        // At the midpoint the pixel is pure highlight, so switching faces there shows no jump.
        return face & 0xFF000000 | lerpRgb(back, face, cos) & 0x00FFFFFF;
    }

    private static int lerpRgb(int a, int b, float t) {
        int result = 0;
        // Shifts 0, 8 and 16 cover three color channels only. The top byte stays zero and is
        // masked off by the caller.
        for (int shift = 0; shift <= 16; shift += 8) {
            int channelA = a >> shift & 0xFF;
            int channelB = b >> shift & 0xFF;
            result |= Math.round(channelA + (channelB - channelA) * t) << shift;
        }
        return result;
    }

    /** Nearest-neighbour read so a source of another size fills the full texture. */
    private static int sample(NativeImage image, int x, int y, int width, int height) {
        // Integer scaling. Sampling a 64x32 source for a 64x64 target reads row 20 for row 40.
        int sx = x * image.getWidth() / width;
        int sy = y * image.getHeight() / height;
        return image.getPixelRGBA(sx, sy);
    }

    /**
     * The flip start of every pixel: body height top-down plus a random offset. Seeded
     * from the player UUID, so a player's flips always follow the same order.
     */
    private float[] buildFlipTimes(int width, int height) {
        // Only the low 64 bits of the UUID seed the order.
        Random random = new Random(playerId.getLeastSignificantBits());
        float[] times = new float[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // normalize to the classic 64-px layout regardless of texture size
                float bodyHeight = bodyHeight(x * 64 / width, y * 64 / height);
                // top-down flip: 75 % body-height gradient + 25 % random jitter; scaled to
                // at most 90 % of the progress so every flip can finish
                float order = 0.75F * bodyHeight + 0.25F * random.nextFloat();
                times[y * width + x] = 0.9F * order;
            }
        }
        return times;
    }

    /**
     * Position of a skin-layout pixel from the top of the body (0) to the feet (1): head
     * first, then body and arms, legs last.
     */
    private static float bodyHeight(int x, int y) {
        if (y < 16) { // head rows
            // Rows 0-7 all start at once, and rows 8-15 spread over 0 to about 0.22.
            return y < 8 ? 0F : 0.25F * (y - 8) / 8F;
        }
        // y = 20 gives 0, and y = 31 gives 11/12.
        float alongLimb = Math.max(0, y % 16 - 4) / 12F; // the top 4 rows of each band count as its start
        boolean leg = (y < 48 && x < 16) || (y >= 48 && x < 32);
        // Body and arms cover 0.25 to 0.625, legs 0.625 to 1.
        return leg ? 0.625F + 0.375F * alongLimb : 0.25F + 0.375F * alongLimb;
    }

    /** The GPU content of a texture as a CPU image, null when missing or fully transparent. */
    @Nullable
    private static NativeImage download(ResourceLocation location) {
        // Null when nothing is registered under this location.
        AbstractTexture source = Minecraft.getInstance().getTextureManager().getTexture(location, null);
        if (source == null) {
            return null;
        }
        source.bind();
        int width = GlStateManager._getTexLevelParameter(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
        // Size of mip level 0 of the just-bound texture.
        int height = GlStateManager._getTexLevelParameter(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
        if (width <= 0 || height <= 0) {
            return null;
        }
        NativeImage image = new NativeImage(width, height, false);
        image.downloadTexture(0, false);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The top byte is alpha. One visible pixel is enough to count the texture as
                // loaded.
                if (image.getPixelRGBA(x, y) >>> 24 != 0) {
                    return image;
                }
            }
        }
        // fully transparent - treated as not loaded yet
        image.close();
        return null;
    }
}
