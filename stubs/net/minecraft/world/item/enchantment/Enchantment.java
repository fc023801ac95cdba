// Stand-in for the host (Minecraft 1.20.1): an enchantment with its rarity (anvil cost) and maximum level.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;

public class Enchantment {
    private final Enchantment.Rarity rarity;
    private final int maxLevel;

    public Enchantment(Enchantment.Rarity rarity, int maxLevel) {
        this.rarity = rarity;
        this.maxLevel = maxLevel;
    }

    public int getMaxLevel() { return maxLevel; }

    public int getAnvilCost() { return rarity.anvilCost; }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENCHANTMENT.m_7981_(this)); }

    public enum Rarity {
        COMMON(1),
        UNCOMMON(2),
        RARE(4),
        VERY_RARE(8);

        /**
         * The game's rarities hold selection weights instead; its anvil code works out these
         * per-level costs.
         */
        private final int anvilCost;

        Rarity(int anvilCost) { this.anvilCost = anvilCost; }
    }
}
