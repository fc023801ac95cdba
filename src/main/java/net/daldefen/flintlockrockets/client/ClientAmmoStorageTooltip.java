/*
 * Client-side renderer for AmmoStorageTooltip. It draws tooltip.slots() slot boxes in one row, 18
 * pixels apart, and draws each stack from tooltip.items() into the box with the same index.
 */
package net.daldefen.flintlockrockets.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;

public class ClientAmmoStorageTooltip implements ClientTooltipComponent {
    private static final int SLOT_SIZE = 18;
    private static final int INNER_SIZE = 16;
    private static final int OUTLINE = 0xFFFFFFFF;
    private static final int SHADOW = 0xFF555555;
    private static final int EMPTY = 0xFF8A8A8A;

    private final AmmoStorageTooltip tooltip;

    public ClientAmmoStorageTooltip(AmmoStorageTooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public int m_142103_() {
        return SLOT_SIZE + 2;
    }

    @Override
    public int m_142069_(Font font) {
        // Negative slot counts are clamped to 0 here, and the draw loop then runs no iterations.
        return Math.max(0, tooltip.slots()) * SLOT_SIZE;
    }

    @Override
    public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {
        for (int i = 0; i < tooltip.slots(); i++) {
            int slotX = x + i * SLOT_SIZE;
            drawSlot(graphics, slotX, y);
            // Slots beyond items().size() stay as empty boxes, and items beyond slots() are not
            // drawn.
            if (i < tooltip.items().size()) {
                ItemStack stack = tooltip.items().get(i);
                graphics.m_280480_(stack, slotX + 1, y + 1);
                graphics.m_280370_(font, stack, slotX + 1, y + 1);
            }
        }
    }

    /**
     * Three rectangles are layered in call order. OUTLINE shows only along the top and left
     * one-pixel edges, SHADOW only along the right and bottom, and the 16-pixel EMPTY square fills
     * the middle, where stacks are drawn at +1, +1.
     */
    private static void drawSlot(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + SLOT_SIZE, y + SLOT_SIZE, OUTLINE);
        graphics.m_280509_(x + 1, y + 1, x + SLOT_SIZE, y + SLOT_SIZE, SHADOW);
        graphics.m_280509_(x + 1, y + 1, x + 1 + INNER_SIZE, y + 1 + INNER_SIZE, EMPTY);
    }
}
