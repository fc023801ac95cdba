// Stand-in for the host (Minecraft 1.20.1): right (secondary) click in a menu.
package net.minecraft.world.inventory;

public enum ClickAction {
    SECONDARY
}
