// Stand-in for the host (Minecraft 1.20.1) with Forge's tool actions: the shield, worn in the off hand and able to block.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public class ShieldItem extends Item implements Equipable {
    public ShieldItem(Item.Properties properties) {
        super(properties);
    }

    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.BLOCK; }
    @Override public int m_8105_(ItemStack stack) { return 72000; }
    @Override public EquipmentSlot m_40402_() { return EquipmentSlot.OFFHAND; }
    @Override public boolean canPerformAction(ItemStack stack, ToolAction action) { return ToolActions.DEFAULT_SHIELD_ACTIONS.contains(action); }
}
