// Stand-in for Minecraft's RenderType.
package net.minecraft.client.renderer;

public final class RenderType {

    private static final RenderType GUI = new RenderType();

    private RenderType() {}

    /**
     * Carries no render state.
     */
    public static RenderType gui() {
        return GUI;
    }
}
