/*
 * Screen for editing the morph wheel list: a name box and Add button on top, then a scrolling list
 * whose rows each carry up, down and remove buttons. Adding first runs a PlayerHeads lookup, and
 * only a FOUND result reaches MorphFavorites.add; the checking flag stops a second lookup from
 * starting while one is pending. Rows are drawn by hand in render and hit-tested in mouseClicked
 * with the same geometry, so listTop, listBottom, ROW_HEIGHT, buttonX and scroll must stay
 * consistent between the two.
 */
package com.mivorix.client;

import com.mivorix.morph.Disguise;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.StringUtil;

import org.lwjgl.glfw.GLFW;

/**
 * Manages the players on the morph wheel: type a username, have it looked up, save it. A name
 * only joins the wheel once the lookup finds a Minecraft account for it.
 */
public class MorphListScreen extends Screen {

    private static final int LIST_WIDTH = 260;
    private static final int ROW_HEIGHT = 24;
    private static final int BUTTON_SIZE = 16;
    private static final int ERROR_COLOR = 0xFFFF6B6B;
    private static final int INFO_COLOR = 0xFFAAAAAA;

    private EditBox nameBox;
    private Button addButton;
    private Component status = Component.empty();
    private int statusColor = INFO_COLOR;
    private boolean checking;
    private double scroll;

    public MorphListScreen() {
        super(Component.literal("Morph Wheel Players"));
    }

    @Override
    protected void init() {
        int left = (width - LIST_WIDTH) / 2;

        nameBox = new EditBox(font, left, 36, LIST_WIDTH - 64, 20, Component.literal("Username"));
        nameBox.setMaxLength(16);
        // The filter rejects edits that would add anything but letters, digits or underscores;
        // addPlayer still runs isValidPlayerName on the result.
        nameBox.setFilter(text -> text.chars().allMatch(c -> Character.isLetterOrDigit(c) || c == '_'));
        nameBox.setHint(Component.literal("Username"));
        addRenderableWidget(nameBox);

        addButton = addRenderableWidget(
            Button.builder(Component.literal("Add"), button -> addPlayer())
                .bounds(left + LIST_WIDTH - 60, 36, 60, 20)
                .build()
        );

        addRenderableWidget(
            Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(width / 2 - 50, height - 28, 100, 20)
                .build()
        );

        setInitialFocus(nameBox);
    }

    private void addPlayer() {
        String name = nameBox.getValue().trim();
        // A second Add while a lookup is pending, such as Enter pressed twice, is ignored.
        if (checking || name.isEmpty()) {
            return;
        }
        if (!StringUtil.isValidPlayerName(name)) {
            setStatus("Not a valid username", ERROR_COLOR);
            return;
        }
        if (MorphFavorites.isFull()) {
            setStatus("Your wheel is full (" + MorphFavorites.MAX + " players). Remove someone first.", ERROR_COLOR);
            return;
        }
        if (MorphFavorites.contains(name)) {
            setStatus(name + " is already on your wheel", ERROR_COLOR);
            return;
        }

        // Look the name up first, so only existing accounts make it onto the wheel.
        checking = true;
        setStatus("Checking " + name + "...", INFO_COLOR);
        // The handler runs on the client thread through the minecraft executor, so it can update
        // widgets and the list directly; if the screen has been closed meanwhile, a found player
        // is still added to the wheel.
        PlayerHeads.lookup(name).thenAcceptAsync(result -> {
            checking = false;
            switch (result.status()) {
                case FOUND -> {
                    Disguise added = Disguise.of(result.profile());
                    // add repeats the duplicate and capacity checks, because the list may have
                    // changed while the lookup was running.
                    MorphFavorites.add(added);
                    nameBox.setValue("");
                    setStatus("Added " + added.name(), INFO_COLOR);
                }
                case NOT_FOUND -> setStatus("No Minecraft account called " + name, ERROR_COLOR);
                case FAILED -> setStatus("Couldn't reach Mojang. Try again in a moment.", ERROR_COLOR);
            }
        }, minecraft);
    }

    private void setStatus(String text, int color) {
        status = Component.literal(text);
        statusColor = color;
    }

    @Override
    public void tick() {
        boolean full = MorphFavorites.isFull();
        // Recomputed every tick rather than on each change, so the button follows both a pending
        // lookup and removals that free a slot.
        addButton.active = !checking && !full;
        addButton.setMessage(Component.literal(full ? "Full" : "Add"));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawCenteredString(font, title, width / 2, 14, 0xFFFFFFFF);
        graphics.drawCenteredString(font, status, width / 2, 62, statusColor);

        List<Disguise> players = MorphFavorites.get();
        int left = (width - LIST_WIDTH) / 2;
        int top = listTop();
        int bottom = listBottom();

        drawCounter(graphics, players.size(), left, top - 22);

        graphics.fill(left - 4, top - 4, left + LIST_WIDTH + 4, bottom + 4, 0x80000000);

        if (players.isEmpty()) {
            graphics.drawCenteredString(
                font,
                "No players yet. Type a username above and press Add.",
                width / 2,
                top + 8,
                INFO_COLOR
            );
            return;
        }

        // Clamped every frame because a removal or a window resize can lower maxScroll below the
        // current offset.
        scroll = Mth.clamp(scroll, 0, maxScroll());
        // Clipping to the list area keeps partly scrolled rows from drawing over the counter or
        // the Done button.
        graphics.enableScissor(left - 4, top, left + LIST_WIDTH + 4, bottom);
        for (int i = 0; i < players.size(); i++) {
            int y = top + i * ROW_HEIGHT - (int) scroll;
            // Rows lying wholly above or below the visible area are skipped.
            if (y + ROW_HEIGHT < top || y > bottom) {
                continue;
            }
            Disguise player = players.get(i);

            // The highlight also requires the mouse to be inside the list bounds, since a clipped
            // row's y range can reach past top or bottom.
            if (mouseY >= y && mouseY < y + ROW_HEIGHT && mouseY >= top && mouseY < bottom && mouseX >= left && mouseX < left + LIST_WIDTH) {
                graphics.fill(left, y, left + LIST_WIDTH, y + ROW_HEIGHT, 0x30FFFFFF);
            }

            // Rows without textures get no face; for the rest, null from DisguiseSkins means the
            // skin is still loading, and the face appears on a later frame.
            PlayerSkin skin = player.textures().isEmpty() ? null : DisguiseSkins.get(player);
            if (skin != null) {
                PlayerFaceRenderer.draw(graphics, skin, left + 4, y + 4, 16);
            }
            graphics.drawString(font, (i + 1) + ". " + player.name(), left + 26, y + 8, 0xFFFFFFFF);

            // Up is disabled on the first row and down on the last, matching what move would
            // accept.
            drawRowButton(graphics, "\u25B2", buttonX(0), y, mouseX, mouseY, i > 0);
            drawRowButton(graphics, "\u25BC", buttonX(1), y, mouseX, mouseY, i < players.size() - 1);
            drawRowButton(graphics, "\u2715", buttonX(2), y, mouseX, mouseY, true);
        }
        graphics.disableScissor();
    }

    private void drawCounter(GuiGraphics graphics, int count, int left, int y) {
        int max = MorphFavorites.MAX;
        int labelColor = count >= max ? 0xFFFFD25A : 0xFFFFFFFF;
        String label = count + "/" + max;
        graphics.drawString(font, label, left, y + 1, labelColor);

        // The bar starts after the widest possible label, e.g. "10/10", so it doesn't shift as the
        // count changes.
        int barLeft = left + font.width(max + "/" + max) + 8;
        int barRight = left + LIST_WIDTH;
        graphics.fill(barLeft, y, barRight, y + 10, 0xFF1A1E2C);
        // Multiplying before dividing keeps integer precision; e.g. a 200 px bar with 3 of 10
        // players fills 200 * 3 / 10 = 60 px.
        int filled = barLeft + (barRight - barLeft) * count / max;
        if (count > 0) {
            graphics.fill(barLeft, y, filled, y + 10, count >= max ? 0xFFC8A040 : 0xFF4A63C8);
        }
        // Divider lines split the bar into MAX equal slots, one per player.
        for (int i = 1; i < max; i++) {
            int x = barLeft + (barRight - barLeft) * i / max;
            graphics.fill(x, y, x + 1, y + 10, 0x80000000);
        }
    }

    private void drawRowButton(GuiGraphics graphics, String label, int x, int rowY, int mouseX, int mouseY, boolean active) {
        int y = rowY + 4;
        boolean hover = active && mouseX >= x && mouseX < x + BUTTON_SIZE && mouseY >= y && mouseY < y + BUTTON_SIZE;
        graphics.fill(x, y, x + BUTTON_SIZE, y + BUTTON_SIZE, hover ? 0xFF2A3F8F : 0xFF1A1E2C);
        graphics.drawCenteredString(font, label, x + BUTTON_SIZE / 2, y + 4, active ? 0xFFFFFFFF : 0xFF555555);
    }

    // Three 16px buttons along the list's right edge.
    private int buttonX(int index) {
        int right = (width + LIST_WIDTH) / 2 - 4;
        // With width 400, right is (400 + 260) / 2 - 4 = 326, so buttons 0, 1 and 2 start at 266,
        // 286 and 306, each 16 px wide with 4 px gaps.
        return right - (3 - index) * (BUTTON_SIZE + 4);
    }

    private int listTop() {
        return 100;
    }

    private int listBottom() {
        return height - 40;
    }

    private double maxScroll() {
        // Total row height minus the visible height, floored at zero; e.g. 10 rows make 240 px,
        // and at screen height 300 the area is 160 px tall, so the maximum scroll is 80.
        return Math.max(0, MorphFavorites.get().size() * ROW_HEIGHT - (listBottom() - listTop()));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The name box, Add and Done widgets get the click first.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (button != 0 || mouseY < listTop() || mouseY >= listBottom()) {
            return false;
        }

        List<Disguise> players = MorphFavorites.get();
        // Inverts the render layout: with scroll 30 and mouseY 150, (150 - 100 + 30) / 24
        // truncates to row 3.
        int row = (int) ((mouseY - listTop() + scroll) / ROW_HEIGHT);
        if (row < 0 || row >= players.size()) {
            return false;
        }
        int y = listTop() + row * ROW_HEIGHT - (int) scroll;
        // Only the 16 px button band inside the 24 px row reacts, so clicks above or below the
        // buttons fall through.
        if (mouseY < y + 4 || mouseY >= y + 4 + BUTTON_SIZE) {
            return false;
        }

        for (int i = 0; i < 3; i++) {
            int x = buttonX(i);
            if (mouseX < x || mouseX >= x + BUTTON_SIZE) {
                continue;
            }
            switch (i) {
                // move checks its own bounds, so a click on the greyed-out up button of the first
                // row is consumed but changes nothing.
                case 0 -> MorphFavorites.move(row, -1);
                case 1 -> MorphFavorites.move(row, 1);
                default -> {
                    // The name is read before removal, because the index no longer points at that
                    // player afterwards.
                    setStatus("Removed " + players.get(row).name(), INFO_COLOR);
                    MorphFavorites.remove(row);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch moves one row height, and a positive scrollY moves the view toward the
        // top.
        scroll = Mth.clamp(scroll - scrollY * ROW_HEIGHT, 0, maxScroll());
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter in the name box adds the player.
        if (nameBox.isFocused() && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            addPlayer();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
