// Stand-in for the host (Minecraft 1.20.1): text that can give its visible string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
