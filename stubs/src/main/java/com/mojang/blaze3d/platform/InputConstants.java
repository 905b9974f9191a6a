// Stand-in for Minecraft's InputConstants.
package com.mojang.blaze3d.platform;

public final class InputConstants {

    public static final int KEY_B = 66;

    private InputConstants() {}

    /**
     * Only KEYSYM is here; the real enum also has SCANCODE and MOUSE.
     */
    public enum Type {
        KEYSYM
    }
}
