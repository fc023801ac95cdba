// Stand-in for the host (Forge): fired on the mod bus once per creative tab to collect its entries.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<Map.Entry<ItemStack, CreativeModeTab.TabVisibility>> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public void m_246267_(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        // A plain list keeps equal stacks as separate entries, whereas Forge keys its entries by
        // item and tag.
        entries.add(Map.entry(stack, visibility));
    }

    public List<Map.Entry<ItemStack, CreativeModeTab.TabVisibility>> getEntries() {
        return entries;
    }
}
