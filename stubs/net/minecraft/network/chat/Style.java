// Stand-in for the host (Minecraft 1.20.1): text style (colour, italic).
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

/**
 * Only colour and italic are kept; Minecraft's Style also holds bold, events and font.
 */
public class Style {
    public static final Style f_131099_ = new Style(null, null);
    final ChatFormatting color;
    final Boolean italic;

    Style(ChatFormatting color, Boolean italic) {
        this.color = color;
        this.italic = italic;
    }

    public Style m_131140_(ChatFormatting color) { return new Style(color, italic); }
    public Style m_131155_(Boolean italic) { return new Style(color, italic); }

    @Override public boolean equals(Object o) { return o instanceof Style s && s.color == color && Objects.equals(s.italic, italic); }
    @Override public int hashCode() { return Objects.hash(color, italic); }
}
