// Stand-in for the host (Minecraft 1.20.1): a container backed by a fixed list of stacks.
package net.minecraft.world;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public SimpleContainer(ItemStack... items) {
        this.items = items.clone();
    }

    @Override public int m_6643_() { return items.length; }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }
    /**
     * The stack is stored as given, while Minecraft also caps its count at the container's stack
     * limit.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
}
