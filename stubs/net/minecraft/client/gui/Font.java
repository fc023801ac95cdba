// Stand-in for the host (Minecraft 1.20.1): the client font, 6 px per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public int m_92852_(Component text) {
        return width(text.getString());
    }

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }
}
