// Stand-in for the host (Minecraft 1.20.1): an interaction result (the object it produced is not kept).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
    }

    public InteractionResult m_19089_() { return result; }
}
