// Stand-in for Minecraft's GuiGraphics: keeps the strings drawn in a frame; everything else it draws is plain.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

public final class GuiGraphics {

    private final List<String> strings = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private int scissorTop = Integer.MIN_VALUE;
    private int scissorBottom = Integer.MAX_VALUE;

    public List<String> strings() {
        return strings;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource bufferSource() {
        return type -> VertexConsumer.NONE;
    }

    public void flush() {}

    /**
     * Draws nothing in this stub, unlike the game, which fills the rectangle with the colour.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {}

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        scissorTop = minY;
        scissorBottom = maxY;
    }

    public void disableScissor() {
        scissorTop = Integer.MIN_VALUE;
        scissorBottom = Integer.MAX_VALUE;
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        // Text cut off by the scissor box is not seen.
        if (y >= scissorTop && y < scissorBottom) {
            strings.add(text);
        }
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }
}
