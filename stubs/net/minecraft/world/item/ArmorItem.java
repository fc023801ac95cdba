// Stand-in for the host (Minecraft 1.20.1): a wearable armour piece (material left out).
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item implements Equipable {
    private final ArmorItem.Type type;

    public ArmorItem(ArmorItem.Type type, Item.Properties properties) {
        super(properties);
        this.type = type;
    }

    @Override public EquipmentSlot m_40402_() { return type.slot; }

    public enum Type {
        HELMET(EquipmentSlot.HEAD);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) { this.slot = slot; }
    }
}
