// Stand-in for Minecraft's chat Component: a literal text or a translation key, with one colour.
package net.minecraft.network.chat;

import java.util.Locale;

import net.minecraft.ChatFormatting;

public final class Component {

    private final String text;
    private final ChatFormatting style;

    private Component(String text, ChatFormatting style) {
        this.text = text;
        this.style = style;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    // No language is loaded, so a translated text reads as its key.
    public static Component translatable(String key) {
        return literal(key);
    }

    public static Component empty() {
        return literal("");
    }

    public Component withStyle(ChatFormatting format) {
        return new Component(text, format);
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return style == null ? text : "(" + style.name().toLowerCase(Locale.ROOT) + ") " + text;
    }
}
