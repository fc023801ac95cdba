// Stand-in for the host (Minecraft 1.20.1): a thrown projectile that shows (and carries) an item.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends ThrowableProjectile implements ItemSupplier {
    private ItemStack item = ItemStack.f_41583_;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        super(type, shooter, level);
    }

    protected static Item vanillaItem(String id) { return BuiltInRegistries.f_257033_.get(new ResourceLocation("minecraft", id)); }

    protected abstract Item m_7881_();

    /**
     * Keeps the whole stack; the host keeps a one-item copy, and only when the stack differs from
     * the default item or has a tag.
     */
    public void m_37446_(ItemStack stack) { item = stack.m_41777_(); }

    public ItemStack m_7846_() { return item.m_41619_() ? new ItemStack(m_7881_()) : item; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
    }
}
