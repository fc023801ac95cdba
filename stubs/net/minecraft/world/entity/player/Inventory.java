// Stand-in for the host (Minecraft 1.20.1): a player's inventory.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// 36 main slots (0-8 the hotbar), 4 armour slots and the off hand, with the selected hotbar slot.
public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = slots(36);
    public final List<ItemStack> f_35975_ = slots(4);
    public final List<ItemStack> f_35976_ = slots(1);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) { f_35978_ = player; }

    private static List<ItemStack> slots(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    // Tops up stacks of the same item first, then fills empty main slots; true when any of it went in.
    public boolean m_36054_(ItemStack stack) {
        // The host first tops up the selected slot and off hand, sends damaged items straight to
        // an empty slot, and in creative mode clears a stack that won't fit and returns true; this
        // stub does none of that.
        int before = stack.m_41613_();
        for (ItemStack slot : f_35974_) {
            if (stack.m_41619_()) break;
            if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack) && slot.m_41613_() < slot.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                slot.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(Math.min(stack.m_41613_(), stack.m_41741_()));
                f_35974_.set(i, placed);
                stack.m_41774_(placed.m_41613_());
            }
        }
        return stack.m_41613_() < before;
    }

    private List<ItemStack> compartment(int slot) {
        return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_;
    }

    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    @Override public int m_6643_() { return 41; }
    @Override public ItemStack m_8020_(int slot) { return compartment(slot).get(index(slot)); }
    @Override public void m_6836_(int slot, ItemStack stack) { compartment(slot).set(index(slot), stack); }

    public void m_6211_() {
        for (int slot = 0; slot < m_6643_(); slot++) m_6836_(slot, ItemStack.f_41583_);
    }
}
