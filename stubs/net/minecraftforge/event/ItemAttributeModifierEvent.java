// Stand-in for the host (Forge): collects the attribute modifiers an item stack gives in a slot.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final EquipmentSlot slotType;
    private final Map<Attribute, List<AttributeModifier>> modifiers;

    public ItemAttributeModifierEvent(ItemStack stack, EquipmentSlot slotType, Map<Attribute, List<AttributeModifier>> modifiers) {
        this.stack = stack;
        this.slotType = slotType;
        this.modifiers = new LinkedHashMap<>();
        modifiers.forEach((attribute, list) -> this.modifiers.put(attribute, new ArrayList<>(list)));
    }

    /**
     * Returns the live, mutable map, unlike Forge, which returns an unmodifiable multimap and
     * routes changes through its add and remove methods.
     */
    public Map<Attribute, List<AttributeModifier>> getModifiers() {
        return modifiers;
    }

    public boolean addModifier(Attribute attribute, AttributeModifier modifier) {
        return modifiers.computeIfAbsent(attribute, key -> new ArrayList<>()).add(modifier);
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public EquipmentSlot getSlotType() {
        return slotType;
    }
}
