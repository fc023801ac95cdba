// Stand-in for the host (Minecraft 1.20.1): left (primary) or right (secondary) click in a menu.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY,
    SECONDARY
}
