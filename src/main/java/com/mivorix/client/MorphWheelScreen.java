package com.mivorix.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mivorix.morph.Disguise;
import com.mivorix.morph.MorphHelper;
import com.mivorix.network.MorphRequestPayload;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;

/**
 * The morph pie menu: a ring of twelve slices around a small hub, with their icons, the
 * center label and the player's current form, drawn over a light tint of the world.
 *
 * Slices (clockwise):
 * - 0 is the own skin.
 * - 1-8 and 10-11 are the favorite players.
 * - 9 opens the player list for editing the favorites.
 *
 * Two ways of use are supported: hold the wheel key and move the mouse (release selects),
 * or tap it, which leaves the wheel open so a slice can be clicked.
 */
public class MorphWheelScreen extends Screen {
    /**
     * Every slice covers 30 degrees, and slice 0 is centered straight up.
     */
    private static final int SLICES = 12;
    private static final int UNMORPH_SLICE = 0;
    private static final int EDIT_SLICE = 9;
    /**
     * Position i here shows favorites entry i, so at most ten favorites appear on the wheel.
     */
    private static final int[] PLAYER_SLICES = {1, 2, 3, 4, 5, 6, 7, 8, 10, 11};

    /** A key press shorter than this is a tap, a slice select then needs a click. */
    private static final long TAP_MILLIS = 250L;

    /** Gap between adjacent slices in degrees. */
    private static final float GAP_DEGREES = 1.2F;

    private static final int SLICE_COLOR = 0xB0141826;
    /** Favorite slices with no player assigned. */
    private static final int EMPTY_SLICE_COLOR = 0x60141826;
    private static final int HOVER_COLOR = 0xD02A3F8F;
    private static final int ACCENT_COLOR = 0xFF4A63C8;

    /**
     * Taken when the screen is constructed and compared against at key release to tell a tap from
     * a hold.
     */
    private final long openedAt = Util.getMillis();

    /**
     * -1 means the mouse is in the hub hole. The key-release handler reuses the value from the
     * last rendered frame.
     */
    private int hovered = -1;
    private float centerX;
    private float centerY;
    private float innerRadius;
    private float outerRadius;

    public MorphWheelScreen() {
        super(Component.translatable("screen.mivorix.wheel"));
        MorphFavorites.refreshOnce();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // No background image: the world stays visible.
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0x50000000);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        centerX = width / 2F;
        centerY = height / 2F;
        // Capped at 110 px, keeping 24 px of margin on small screens. A height of 240 gives
        // min(110, 96) = 96 outer and about 36.5 inner.
        outerRadius = Math.min(110F, Math.min(width, height) / 2F - 24F);
        innerRadius = outerRadius * 0.38F;
        hovered = sliceAt(mouseX, mouseY);

        List<Disguise> players = MorphFavorites.get();
        int current = currentSlice(players);

        for (int slice = 0; slice < SLICES; slice++) {
            Disguise entry = playerFor(slice, players);
            boolean empty = isPlayerSlice(slice) && entry == null;
            int color = slice == hovered ? HOVER_COLOR : empty ? EMPTY_SLICE_COLOR : SLICE_COLOR;
            // The hovered slice grows 6 px outward, and its icon moves out by half of that.
            float grow = slice == hovered ? 6F : 0F;
            drawSlice(graphics, slice, innerRadius, outerRadius + grow, color);
            if (slice == current) {
                // The current-form marker is a thin ring 2 to 5 px beyond the slice's outer edge.
                drawSlice(graphics, slice, outerRadius + grow + 2F, outerRadius + grow + 5F, ACCENT_COLOR);
            }
        }

        // flushing the pie slices so that icons never end up under them
        graphics.flush();

        for (int slice = 0; slice < SLICES; slice++) {
            drawIcon(graphics, slice, playerFor(slice, players));
        }

        drawCenterLabel(graphics, players);
    }

    private void drawIcon(GuiGraphics graphics, int slice, Disguise entry) {
        float radius = (innerRadius + outerRadius) / 2F + (slice == hovered ? 3F : 0F);
        // Icons sit at the slice center angle, slice times 30 degrees, halfway between both radii.
        int x = Math.round(pointX(slice * 30F, radius));
        int y = Math.round(pointY(slice * 30F, radius));

        if (slice == UNMORPH_SLICE) {
            PlayerFaceRenderer.draw(graphics, ownSkin(), x - 10, y - 10, 20);
        } else if (slice == EDIT_SLICE) {
            graphics.pose().pushPose();
            graphics.pose().translate(x, y, 0);
            graphics.pose().scale(2.5F, 2.5F, 1F);
            graphics.drawCenteredString(font, "+", 0, -4, 0xFFFFFFFF);
            graphics.pose().popPose();
        } else if (entry != null) {
            // A favorite without textures never asks for a skin and always shows the placeholder.
            PlayerSkin skin = entry.textures().isEmpty() ? null : DisguiseSkins.get(entry);
            if (skin != null) {
                PlayerFaceRenderer.draw(graphics, skin, x - 10, y - 10, 20);
            } else {
                // skin not available yet: a plain placeholder until then
                graphics.drawCenteredString(font, "...", x, y - 4, 0xFFAAAAAA);
            }
        }
        // otherwise empty favorite slot: only the background arc is drawn
    }

    private void drawCenterLabel(GuiGraphics graphics, List<Disguise> players) {
        int x = Math.round(centerX);
        int y = Math.round(centerY);
        Component label;
        if (hovered == UNMORPH_SLICE) {
            label = Component.literal("Your skin");
        } else if (hovered == EDIT_SLICE) {
            label = Component.literal("Edit players");
        } else if (hovered >= 0) {
            Disguise entry = playerFor(hovered, players);
            label = Component.literal(entry != null ? entry.name() : "Empty slot");
        } else {
            label = Component.literal("Morph");
        }
        graphics.drawCenteredString(font, label, x, y - 9, 0xFFFFFFFF);

        // current form below it
        Disguise disguise = minecraft.player == null ? Disguise.NONE : MorphHelper.getDisguise(minecraft.player);
        String now = disguise.isEmpty() ? "you" : disguise.name();
        graphics.drawCenteredString(font, Component.literal("as " + now), x, y + 2, 0xFF8FA3E8);
    }

    private void drawSlice(GuiGraphics graphics, int slice, float inner, float outer, int color) {
        VertexConsumer buffer = graphics.bufferSource().getBuffer(RenderType.gui());
        Matrix4f matrix = graphics.pose().last().pose();
        // Each slice is trimmed by GAP_DEGREES on both sides. Slice 1 runs from 16.2 to 43.8
        // degrees, leaving 2.4 degrees between neighbours.
        float start = slice * 30F - 15F + GAP_DEGREES;
        float end = slice * 30F + 15F - GAP_DEGREES;
        // Eight straight segments approximate the arc, each about 3.45 degrees wide.
        int steps = 8;
        for (int i = 0; i < steps; i++) {
            float angle0 = start + (end - start) * i / steps;
            float angle1 = start + (end - start) * (i + 1) / steps;
            // each step of the arc as its own quad
            buffer.addVertex(matrix, pointX(angle0, outer), pointY(angle0, outer), 0F).setColor(color);
            buffer.addVertex(matrix, pointX(angle0, inner), pointY(angle0, inner), 0F).setColor(color);
            buffer.addVertex(matrix, pointX(angle1, inner), pointY(angle1, inner), 0F).setColor(color);
            buffer.addVertex(matrix, pointX(angle1, outer), pointY(angle1, outer), 0F).setColor(color);
        }
    }

    private float pointX(float degrees, float radius) {
        // 0 degrees points up and angles grow clockwise on screen. 90 degrees gives (centerX +
        // radius, centerY).
        return centerX + radius * (float) Math.sin(Math.toRadians(degrees));
    }

    private float pointY(float degrees, float radius) {
        return centerY - radius * (float) Math.cos(Math.toRadians(degrees));
    }

    /** The slice under the mouse or {@code -1} in the hub hole. */
    private int sliceAt(double mouseX, double mouseY) {
        double dx = mouseX - centerX;
        double dy = mouseY - centerY;
        // Only the inner 60 % of the hub cancels. The rest of the hub and everything past the
        // outer radius still pick a slice.
        if (Math.sqrt(dx * dx + dy * dy) < innerRadius * 0.6D) {
            return -1;
        }
        // atan2(dx, -dy) is 0 straight up and grows clockwise, matching pointX and pointY.
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        if (degrees < 0) {
            degrees += 360D;
        }
        // Rounding centers each slice on a multiple of 30 degrees. 350 degrees gives 11.67, rounds
        // to 12 and wraps to slice 0.
        return (int) Math.round(degrees / 30D) % SLICES;
    }

    private static boolean isPlayerSlice(int slice) {
        return slice != UNMORPH_SLICE && slice != EDIT_SLICE;
    }

    /** The favorite of a player slice or null when none is assigned there. */
    private static Disguise playerFor(int slice, List<Disguise> players) {
        // The slice's position in PLAYER_SLICES is the favorites index. Slices past the list's end
        // are empty, and favorites past the tenth never appear.
        for (int i = 0; i < PLAYER_SLICES.length; i++) {
            if (PLAYER_SLICES[i] == slice) {
                return i < players.size() ? players.get(i) : null;
            }
        }
        return null;
    }

    /** The slice matching the active morph. */
    private int currentSlice(List<Disguise> players) {
        if (minecraft.player == null) {
            return -1;
        }
        Disguise disguise = MorphHelper.getDisguise(minecraft.player);
        if (disguise.isEmpty()) {
            return UNMORPH_SLICE;
        }
        for (int i = 0; i < players.size(); i++) {
            // Names match case-insensitively, and the first matching favorite is marked.
            if (players.get(i).name().equalsIgnoreCase(disguise.name())) {
                return PLAYER_SLICES[i];
            }
        }
        return -1; // morphed into a player not among the favorites - no slice marked
    }

    private PlayerSkin ownSkin() {
        PlayerInfo info = minecraft.getConnection() != null && minecraft.player != null
                ? minecraft.getConnection().getPlayerInfo(minecraft.player.getUUID()) : null;
        // Falls back to the default skin for the UUID when the connection has no info for the
        // player.
        return info != null ? info.getSkin() : DefaultPlayerSkin.get(minecraft.player.getUUID());
    }

    private void pick(int slice) {
        if (slice == UNMORPH_SLICE) {
            // An empty name with Disguise.NONE requests a return to the own skin.
            PacketDistributor.sendToServer(new MorphRequestPayload("", Disguise.NONE));
            onClose();
        } else if (slice == EDIT_SLICE) {
            minecraft.setScreen(new MorphListScreen());
        } else if (slice >= 0) {
            Disguise entry = playerFor(slice, MorphFavorites.get());
            if (entry == null) {
                // An empty favorite slot opens the player list instead of sending a request.
                minecraft.setScreen(new MorphListScreen());
            } else {
                PacketDistributor.sendToServer(new MorphRequestPayload(entry.name(), entry));
                onClose();
            }
        } else {
            onClose(); // hub hole: cancel
        }
    }

    /** Release.
     *
     * The elapsed time distinguishes holding (release selects the hovered slice) from a
     * tap (release right after opening, which keeps the wheel open for clicking).
     */
    private void onWheelKeyReleased() {
        // Released within 250 ms of opening counts as a tap. Nothing is picked and the wheel stays
        // open for a click.
        if (Util.getMillis() - openedAt >= TAP_MILLIS) {
            pick(hovered);
        }
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        if (MorphKeys.OPEN_WHEEL.matches(keyCode, scanCode)) {
            onWheelKeyReleased();
            // Consumed so the release never reaches the default key handling.
            return true;
        }
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (MorphKeys.OPEN_WHEEL.matchesMouse(button)) {
            onWheelKeyReleased();
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button picks. When the wheel itself is bound to the left button, the click
        // goes to super and the pick happens on release instead.
        if (button != 0 || MorphKeys.OPEN_WHEEL.matchesMouse(button)) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        pick(sliceAt(mouseX, mouseY));
        return true;
    }
}
