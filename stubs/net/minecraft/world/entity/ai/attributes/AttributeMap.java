// Stand-in for the host (Minecraft 1.20.1): an entity's attribute values.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// An attribute gets its instance, at its default value, the first time it is asked for.
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeInstance m_22146_(Attribute attribute) { return instances.computeIfAbsent(attribute, AttributeInstance::new); }
    // Adds the modifiers (an item's, say) for now, replacing any with the same ids.
    public void m_22178_(Map<Attribute, List<AttributeModifier>> modifiers) {
        modifiers.forEach((attribute, list) -> list.forEach(modifier -> {
            AttributeInstance instance = m_22146_(attribute);
            instance.m_22120_(modifier.m_22209_());
            instance.m_22118_(modifier);
        }));
    }

    public double m_22181_(Attribute attribute) { return m_22146_(attribute).m_22135_(); }
}
