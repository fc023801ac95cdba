// Stand-in for the host (Minecraft 1.20.1) with Forge's anvil hook: combines, enchants and renames like the vanilla anvil.
package net.minecraft.world.inventory;

import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;

public class AnvilMenu extends AbstractContainerMenu {
    private final SimpleContainer inputSlots = new SimpleContainer(2);
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final Player player;
    private String itemName;
    private int cost;
    public int f_39000_;

    public AnvilMenu(int containerId, Inventory inventory) {
        this.player = inventory.f_35978_;
        m_38897_(new Slot(inputSlots, 0, 27, 47));
        m_38897_(new Slot(inputSlots, 1, 76, 47));
        m_38897_(new Slot(resultSlots, 0, 134, 47));
    }

    public int m_39028_() { return cost; }

    public boolean m_39020_(String name) {
        // Vanilla filters the name, rejects one over 50 characters and returns false when nothing
        // changes; this stub takes any name and always returns true.
        itemName = name;
        m_6640_();
        return true;
    }

    public void m_6640_() {
        ItemStack left = inputSlots.m_8020_(0);
        cost = 1;
        int extra = 0, renameCost = 0;
        if (left.m_41619_()) {
            setResult(ItemStack.f_41583_, 0);
            return;
        }
        ItemStack result = left.m_41777_();
        ItemStack right = inputSlots.m_8020_(1);
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(result);
        int baseCost = left.m_41610_() + (right.m_41619_() ? 0 : right.m_41610_());
        f_39000_ = 0;

        AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, itemName, baseCost, player);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            f_39000_ = 0;
            setResult(ItemStack.f_41583_, 0);
            return;
        }
        if (!event.getOutput().m_41619_()) {
            f_39000_ = event.getMaterialCost();
            setResult(event.getOutput(), (int) event.getCost());
            return;
        }

        if (!right.m_41619_()) {
            boolean book = right.m_150930_(Items.f_42690_) && !EnchantmentHelper.m_44831_(right).isEmpty();
            boolean damageable = result.m_41776_() > 0;
            // Vanilla also repairs with a matching material, such as iron ingots for iron tools;
            // this stub accepts only the same item or an enchanted book on the right.
            if (!book && (!result.m_150930_(right.m_41720_()) || !damageable)) {
                setResult(ItemStack.f_41583_, 0);
                return;
            }
            if (damageable && !book) {
                int kept = left.m_41776_() - left.m_41773_() + right.m_41776_() - right.m_41773_() + result.m_41776_() * 12 / 100;
                int damage = Math.max(0, result.m_41776_() - kept);
                if (damage < result.m_41773_()) {
                    result.m_41721_(damage);
                    extra += 2;
                }
            }
            // Vanilla skips enchantments the left item cannot take or that conflict with ones it
            // already has; this stub merges every one.
            for (Map.Entry<Enchantment, Integer> added : EnchantmentHelper.m_44831_(right).entrySet()) {
                Enchantment enchantment = added.getKey();
                int current = enchantments.getOrDefault(enchantment, 0);
                int level = current == added.getValue() ? current + 1 : Math.max(added.getValue(), current);
                level = Math.min(level, enchantment.getMaxLevel());
                enchantments.put(enchantment, level);
                int weight = enchantment.getAnvilCost();
                extra += (book ? Math.max(1, weight / 2) : weight) * level;
                if (left.m_41613_() > 1) extra = 40;
            }
        }

        CompoundTag display = left.m_41737_("display");
        boolean customName = display != null && display.m_128425_("Name", 8);
        if (itemName != null && !itemName.isBlank()) {
            if (!itemName.equals(left.m_41786_().getString())) {
                renameCost = 1;
                extra += renameCost;
                result.m_41714_(Component.m_237113_(itemName));
            }
        } else if (customName) {
            renameCost = 1;
            extra += renameCost;
            result.m_41714_(null);
        }

        int total = baseCost + extra;
        if (extra <= 0) result = ItemStack.f_41583_;
        if (renameCost == extra && renameCost > 0 && total >= 40) total = 39;
        if (total >= 40 && !player.m_150110_().f_35937_) result = ItemStack.f_41583_;
        if (!result.m_41619_()) {
            int repairCost = Math.max(result.m_41610_(), right.m_41619_() ? 0 : right.m_41610_());
            if (renameCost != extra || renameCost == 0) repairCost = (int) Math.min(repairCost * 2L + 1L, Integer.MAX_VALUE);
            result.m_41742_(repairCost);
            EnchantmentHelper.setEnchantments(enchantments, result);
        }
        setResult(result, total);
        m_38946_();
    }

    private void setResult(ItemStack stack, int cost) {
        resultSlots.m_6836_(0, stack);
        this.cost = cost;
    }
}
