// Stand-in for the host (Minecraft 1.20.1) with Forge's item hooks: an item type with its stack size, durability and food.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ToolAction;

public class Item implements ItemLike {
    final int maxStackSize;
    final int maxDamage;
    private final FoodProperties food;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.food = properties.food;
    }

    @Override public Item m_5456_() { return this; }

    public boolean m_5812_(ItemStack stack) { return stack.m_41793_(); }

    public UseAnim m_6164_(ItemStack stack) { return food != null ? UseAnim.EAT : UseAnim.NONE; }

    public int m_8105_(ItemStack stack) { return food != null ? 32 : 0; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // For a food item, vanilla starts eating here and returns CONSUME; this stub always
        // passes.
        return new InteractionResultHolder<>(InteractionResult.PASS, hand == InteractionHand.MAIN_HAND ? player.m_21205_() : player.m_21206_());
    }

    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {}

    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remainingTicks) {}

    /**
     * For food, vanilla feeds the entity and shrinks the stack; this stub returns the stack
     * unchanged.
     */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { return stack; }

    public SoundEvent m_6023_() { return SoundEvents.GENERIC_DRINK; }

    public SoundEvent m_6061_() { return SoundEvents.GENERIC_EAT; }

    public FoodProperties m_41473_() { return food; }

    public boolean canPerformAction(ItemStack stack, ToolAction action) { return false; }

    public Map<Attribute, List<AttributeModifier>> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) { return Map.of(); }

    String descriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(this);
        return "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.m_7981_(this)); }

    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private FoodProperties food;

        public Properties m_41487_(int maxStackSize) {
            // Vanilla throws when durability is already set; this stub just overwrites the stack
            // size.
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties m_41503_(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties m_41489_(FoodProperties food) {
            this.food = food;
            return this;
        }
    }
}
