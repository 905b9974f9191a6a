// Stand-in for Minecraft's AbstractTexture: what the GPU holds of a texture.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;

public abstract class AbstractTexture implements AutoCloseable {

    protected NativeImage uploaded;

    public void bind() {
        GlStateManager._bindTexture(uploaded);
    }

    @Override
    public void close() {
        uploaded.close();
    }
}
