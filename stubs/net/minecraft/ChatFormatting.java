// Stand-in for the host (Minecraft 1.20.1): chat colours and the reset code.
package net.minecraft;

public enum ChatFormatting {
    DARK_PURPLE,
    GOLD,
    GRAY,
    BLUE,
    GREEN,
    RED,
    RESET
}
