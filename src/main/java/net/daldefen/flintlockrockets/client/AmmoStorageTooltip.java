/*
 * Carries the item stacks and slot count that ClientAmmoStorageTooltip draws as a slot row.
 */
package net.daldefen.flintlockrockets.client;

import java.util.List;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public record AmmoStorageTooltip(List<ItemStack> items, int slots) implements TooltipComponent {
}
