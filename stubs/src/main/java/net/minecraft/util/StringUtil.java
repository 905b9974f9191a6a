// Stand-in for Minecraft's StringUtil: the player name rule.
package net.minecraft.util;

public final class StringUtil {

    private StringUtil() {}

    public static boolean isValidPlayerName(String name) {
        return !name.isEmpty() && name.length() <= 16 && name.chars().allMatch(c -> c > ' ' && c < 127);
    }
}
