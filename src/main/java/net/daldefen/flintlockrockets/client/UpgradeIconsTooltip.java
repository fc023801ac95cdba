/*
 * A tooltip data component that carries a list of item stacks for drawing as icons.
 */
package net.daldefen.flintlockrockets.client;

import java.util.List;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public record UpgradeIconsTooltip(List<ItemStack> icons) implements TooltipComponent {
}
