// Stand-in for the host (Minecraft 1.20.1): per-item cooldowns of a player, counted in its ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) { return m_41521_(item, 0.0F) > 0.0F; }

    public float m_41521_(Item item, float partialTicks) {
        int[] cooldown = cooldowns.get(item);
        if (cooldown == null) return 0.0F;
        float total = cooldown[1] - cooldown[0];
        return Math.max(0.0F, Math.min(1.0F, (cooldown[1] - (tickCount + partialTicks)) / total));
    }

    public void m_41524_(Item item, int ticks) { cooldowns.put(item, new int[] {tickCount, tickCount + ticks}); }

    public void m_41518_() {
        tickCount++;
        cooldowns.values().removeIf(cooldown -> cooldown[1] <= tickCount);
    }
}
