/*
 * Lays out the upgrade icons in a grid of rows holding at most eight 18-pixel cells and draws each
 * stack in its cell.
 */
package net.daldefen.flintlockrockets.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;

public class ClientUpgradeIconsTooltip implements ClientTooltipComponent {
    private static final int ICONS_PER_ROW = 8;
    private static final int ICON_SIZE = 18;
    private final UpgradeIconsTooltip tooltip;

    public ClientUpgradeIconsTooltip(UpgradeIconsTooltip tooltip) {
        this.tooltip = tooltip;
    }

    public int m_142103_() {
        // Rounds up to whole rows; 9 icons give (9 + 7) / 8 = 2 rows, so 36 pixels.
        int rows = (this.tooltip.icons().size() + ICONS_PER_ROW - 1) / ICONS_PER_ROW;
        return Math.max(0, rows) * ICON_SIZE;
    }

    public int m_142069_(Font font) {
        // The width is capped at eight columns: 3 icons give 54 pixels, 20 icons give 144, and
        // none give 0.
        return Math.min(this.tooltip.icons().size(), ICONS_PER_ROW) * ICON_SIZE;
    }

    public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {
        for (int i = 0; i < this.tooltip.icons().size(); i++) {
            int iconX = x + (i % ICONS_PER_ROW) * ICON_SIZE;
            int iconY = y + (i / ICONS_PER_ROW) * ICON_SIZE;
            ItemStack icon = this.tooltip.icons().get(i);
            // The 1-pixel offset puts a 16-pixel item inside its 18-pixel cell. The second call,
            // which also takes the font, draws at the same point.
            graphics.m_280480_(icon, iconX + 1, iconY + 1);
            graphics.m_280370_(font, icon, iconX + 1, iconY + 1);
        }
    }
}
