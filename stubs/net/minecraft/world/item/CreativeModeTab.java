// Stand-in for the host (Minecraft 1.20.1): a creative inventory tab and the output its contents are added to.
package net.minecraft.world.item;

public class CreativeModeTab {
    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        SEARCH_TAB_ONLY
    }

    public interface Output {
        void m_246267_(ItemStack stack, CreativeModeTab.TabVisibility visibility);
    }
}
