// Stand-in for the host (Minecraft 1.20.1): reads and writes a stack's Enchantments (or a book's StoredEnchantments) list.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EnchantmentHelper {
    private static String listKey(ItemStack stack) {
        return stack.m_150930_(Items.f_42690_) ? "StoredEnchantments" : "Enchantments";
    }

    public static CompoundTag storeEnchantment(ResourceLocation id, int level) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", id.toString());
        entry.m_128365_("lvl", new ShortTag((short) level));
        return entry;
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return enchantments;
        for (Tag t : tag.m_128437_(listKey(stack), 10)) {
            CompoundTag entry = (CompoundTag) t;
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            Enchantment enchantment = id == null ? null : BuiltInRegistries.ENCHANTMENT.get(id);
            if (enchantment != null) enchantments.put(enchantment, Math.max(0, Math.min(255, entry.m_128451_("lvl"))));
        }
        return enchantments;
    }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_() || stack.m_41783_() == null) return 0;
        ResourceLocation id = BuiltInRegistries.ENCHANTMENT.m_7981_(enchantment);
        for (Tag t : stack.m_41783_().m_128437_("Enchantments", 10)) {
            CompoundTag entry = (CompoundTag) t;
            if (id.equals(ResourceLocation.m_135820_(entry.m_128461_("id")))) return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
        }
        return 0;
    }

    /**
     * For an enchanted book the game merges each entry into the existing StoredEnchantments,
     * keeping the higher level, and an empty map removes only "Enchantments". Here the book's list
     * is replaced outright or removed.
     */
    public static void setEnchantments(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        enchantments.forEach((enchantment, level) -> list.add(storeEnchantment(BuiltInRegistries.ENCHANTMENT.m_7981_(enchantment), level)));
        if (!list.isEmpty()) stack.m_41784_().m_128365_(listKey(stack), list);
        else if (stack.m_41783_() != null) stack.m_41783_().m_128473_(listKey(stack));
    }
}
