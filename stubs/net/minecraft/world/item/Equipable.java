// Stand-in for the host (Minecraft 1.20.1): an item worn in an equipment slot.
package net.minecraft.world.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;

public interface Equipable {
    EquipmentSlot m_40402_();

    default SoundEvent m_150681_() { return SoundEvents.ARMOR_EQUIP_GENERIC; }

    static Equipable m_269088_(ItemStack stack) {
        return stack.m_41720_() instanceof Equipable equipable ? equipable : null;
    }
}
