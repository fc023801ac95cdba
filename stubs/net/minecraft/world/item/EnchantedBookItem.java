// Stand-in for the host (Minecraft 1.20.1): the enchanted book, keeping its enchantments under StoredEnchantments.
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Item.Properties properties) {
        super(properties);
    }

    @Override public boolean m_5812_(ItemStack stack) { return true; }

    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack book = new ItemStack(Items.f_42690_);
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(book);
        enchantments.merge(instance.enchantment, instance.level, Math::max);
        EnchantmentHelper.setEnchantments(enchantments, book);
        return book;
    }
}
