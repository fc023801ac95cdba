// Stand-in for the host (Minecraft 1.20.1): a kind of status effect, with the attribute modifiers it gives while it lasts.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private record PerLevel(UUID id, String name, double amount) {}

    private final MobEffectCategory category;
    private final Map<Attribute, PerLevel> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    public MobEffectCategory m_19483_() { return category; }

    // A modifier of this amount per level of the effect.
    MobEffect withAttributeModifier(Attribute attribute, String name, double amount) {
        modifiers.put(attribute, new PerLevel(UUID.nameUUIDFromBytes(name.getBytes()), name, amount));
        return this;
    }

    public void applyModifiers(AttributeMap attributes, int amplifier) {
        modifiers.forEach((attribute, modifier) -> attributes.m_22178_(Map.of(attribute, List.of(
                new AttributeModifier(modifier.id, modifier.name, modifier.amount * (amplifier + 1), AttributeModifier.Operation.ADDITION)))));
    }

    public void removeModifiers(AttributeMap attributes) {
        modifiers.forEach((attribute, modifier) -> attributes.m_22146_(attribute).m_22120_(modifier.id));
    }
}
