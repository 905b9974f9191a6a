// Stand-in for Minecraft's GlStateManager: the bound texture's size, as the GPU would tell it.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;

public final class GlStateManager {

    static NativeImage bound;

    private GlStateManager() {}

    public static void _bindTexture(NativeImage contents) {
        bound = contents;
    }

    public static int _getTexLevelParameter(int target, int level, int parameter) {
        if (bound == null) {
            return 0;
        }
        return parameter == GL11.GL_TEXTURE_WIDTH ? bound.getWidth() : parameter == GL11.GL_TEXTURE_HEIGHT ? bound.getHeight() : 0;
    }
}
