// Stand-in for the host (Minecraft 1.20.1): the vanilla enchantments the mod names, registered under their vanilla ids.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final Enchantment f_44952_ = register("infinity", Enchantment.Rarity.VERY_RARE, 1);
    public static final Enchantment f_44960_ = register("quick_charge", Enchantment.Rarity.UNCOMMON, 3);
    public static final Enchantment f_44962_ = register("mending", Enchantment.Rarity.RARE, 1);
    public static final Enchantment f_44980_ = register("knockback", Enchantment.Rarity.UNCOMMON, 2);
    public static final Enchantment f_44982_ = register("looting", Enchantment.Rarity.RARE, 3);
    public static final Enchantment f_44986_ = register("unbreaking", Enchantment.Rarity.UNCOMMON, 3);
    public static final Enchantment f_44988_ = register("power", Enchantment.Rarity.COMMON, 5);
    public static final Enchantment f_44990_ = register("flame", Enchantment.Rarity.RARE, 1);

    /**
     * Only rarity and maximum level are kept; the game also gives each enchantment an item
     * category and equipment slots.
     */
    private static Enchantment register(String id, Enchantment.Rarity rarity, int maxLevel) {
        return BuiltInRegistries.ENCHANTMENT.register(new ResourceLocation(id), new Enchantment(rarity, maxLevel));
    }
}
