// Stand-in for Minecraft's ChatFormatting: the two colours the mod gives chat lines.
package net.minecraft;

public enum ChatFormatting {
    RED,
    YELLOW
}
