/*
 * Draws a rocket ammo bar and a cooldown overlay on top of musket item slots. The bar appears only
 * for stacks with ammo storage, and only when rockets are stored or the client asks for the
 * empty-ammo hint. The overlay shades the part of the slot matching the selected ability's
 * remaining cooldown.
 */
package net.daldefen.flintlockrockets.client;

import net.daldefen.flintlockrockets.item.RocketMusket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemDecorator;

public class RocketMusketBarDecorator implements IItemDecorator {
    private static final int BAR_COLOR = 0xFF6666FF;
    private static final int BAR_Z = 300;
    private static final int COOLDOWN_Z = BAR_Z + 100;

    @Override
    public boolean render(GuiGraphics graphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        if (!RocketMusket.hasAmmoStorage(stack)) {
            return false;
        }
        if (RocketMusket.getStoredRocketCount(stack) > 0 || ClientRocketCooldowns.shouldShowEmptyAmmoHint()) {
            int width = RocketMusket.getStorageBarWidth(stack);
            // Moves up 2 px when the stack's own durability bar is shown, so the two bars don't
            // overlap.
            int y = yOffset + (stack.m_150947_() ? 11 : 13);
            // A black track 13 px wide and 2 px tall sits under a 1 px coloured fill.
            graphics.m_280046_(xOffset + 2, y, xOffset + 15, y + 2, BAR_Z, 0xFF000000);
            if (width > 0) {
                graphics.m_280046_(xOffset + 2, y, xOffset + 2 + width, y + 1, BAR_Z, BAR_COLOR);
            }
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a loaded level there is no game time, so no cooldown is drawn.
        float remaining = minecraft.f_91073_ == null
            ? 0.0f
            : ClientAmmoSelector.getSelectedAbilityCooldownPercent(stack, minecraft.f_91073_.m_46467_());
        if (remaining > 0.0f) {
            // The shading grows from the bottom: remaining 0.25 starts 12 px down and is 4 px
            // tall.
            int cooldownY = yOffset + (int) (16.0f * (1.0f - remaining));
            int cooldownHeight = (int) Math.ceil(16.0f * remaining);
            graphics.m_280046_(xOffset, cooldownY, xOffset + 16, cooldownY + cooldownHeight,
                COOLDOWN_Z, Integer.MAX_VALUE);
        }
        return false;
    }
}
