// Stand-in for the host (Minecraft 1.20.1): data for an extra tooltip element.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
