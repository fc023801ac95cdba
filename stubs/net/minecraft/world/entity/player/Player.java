// Stand-in for the host (Minecraft 1.20.1): a player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

// Profile, inventory (the hands read the selected hotbar slot and the off-hand slot), abilities and the open
// container menu.
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public AbstractContainerMenu f_36096_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        m_20084_(gameProfile.getId());
        m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        m_146922_(yRot);
        defaultAttribute(Attributes.f_22279_, 0.1D);
        defaultAttribute(Attributes.f_22281_, 1.0D);
        f_36096_ = new InventoryMenu(inventory, !level.f_46443_, this);
    }

    public abstract boolean m_5833_();

    // Forge posts the END player tick event once the player's tick is done.
    @Override
    public void m_8119_() {
        // Only the END phase is posted here; Forge also posts a START player tick event before the
        // tick runs.
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }

    /**
     * This is fixed here; the host's eye height changes with pose, such as 1.27 when crouching.
     */
    @Override public float m_20192_() { return 1.62F; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
        }
    }
}
