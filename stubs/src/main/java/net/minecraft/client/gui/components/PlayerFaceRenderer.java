// Stand-in for Minecraft's PlayerFaceRenderer: draws nothing.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

public final class PlayerFaceRenderer {

    private PlayerFaceRenderer() {}

    /**
     * Draws nothing, unlike the game.
     */
    public static void draw(GuiGraphics graphics, PlayerSkin skin, int x, int y, int size) {}
}
