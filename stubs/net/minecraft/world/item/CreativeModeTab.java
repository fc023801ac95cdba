// Stand-in for the host (Minecraft 1.20.1): a creative inventory tab and its visibilities.
package net.minecraft.world.item;

public class CreativeModeTab {
    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        SEARCH_TAB_ONLY
    }
}
