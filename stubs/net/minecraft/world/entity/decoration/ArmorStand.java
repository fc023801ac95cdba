// Stand-in for the host (Minecraft 1.20.1): an armour stand; a marker one has no size.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityType.ARMOR_STAND, level);
        m_6034_(x, y, z);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Reads only Invisible and Marker; vanilla also restores equipment, pose, Small, ShowArms,
        // NoBasePlate and DisabledSlots.
        super.m_7378_(tag);
        m_6842_(tag.m_128471_("Invisible"));
        marker = tag.m_128471_("Marker");
        m_146884_(m_20182_());
    }

    @Override public float m_20205_() { return marker ? 0.0F : super.m_20205_(); }
    @Override public float m_20206_() { return marker ? 0.0F : super.m_20206_(); }
    @Override public boolean m_6087_() { return super.m_6087_() && !marker; }
}
