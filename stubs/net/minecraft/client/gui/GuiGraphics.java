// Stand-in for the host (Minecraft 1.20.1): GUI drawing, recording what is drawn instead of drawing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    // Each fill as {x1, y1, x2, y2, z, argb}.
    public final List<int[]> fills = new ArrayList<>();
    // Each drawn text as {text, x, y, rgb}, text as String, the rest as Integer.
    public final List<Object[]> texts = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();

    public int m_280182_() {
        return Minecraft.m_91087_().window.m_85445_();
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        m_280046_(x1, y1, x2, y2, 0, color);
    }

    public void m_280046_(int x1, int y1, int x2, int y2, int z, int color) {
        fills.add(new int[] {x1, y1, x2, y2, z, color});
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
        m_280509_(x, y, x + width, y + 1, color);
        m_280509_(x, y + height - 1, x + width, y + height, color);
        m_280509_(x, y + 1, x + 1, y + height - 1, color);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /**
     * Only the stack is recorded; the position is ignored, while Minecraft draws the item there.
     */
    public void m_280480_(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    /**
     * Empty, whereas Minecraft draws the stack count, durability bar and cooldown overlay; nothing
     * is recorded.
     */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(new Object[] {text, x, y, color});
        return x + font.width(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return m_280056_(font, text.getString(), x, y, color, dropShadow);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280614_(font, text, x - font.m_92852_(text) / 2, y, color, true);
    }
}
