// Stand-in for the host (Minecraft 1.20.1): a menu made of slots.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    private final List<Slot> slots = new ArrayList<>();
    protected Slot m_38897_(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) { return slots.get(index); }

    public void m_38946_() {}
}
