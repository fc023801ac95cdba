// Stand-in for the host (Minecraft 1.20.1): a firework rocket.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// It flies along its motion and is gone when its flight time (from the item's Flight) runs out.
public class FireworkRocketEntity extends Projectile implements ItemSupplier {
    private ItemStack item = ItemStack.f_41583_;
    private int life;
    private int lifetime;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.FIREWORK_ROCKET, level);
        m_6034_(x, y, z);
        item = stack.m_41777_();
        int flight = stack.m_41782_() ? stack.m_41783_().m_128469_("Fireworks").m_128445_("Flight") : 0;
        lifetime = 10 * (flight + 1) + m_217043_().m_188503_(6) + m_217043_().m_188503_(7);
        m_20334_(0.0D, 0.05D, 0.0D);
    }

    public FireworkRocketEntity(Level level, ItemStack stack, Entity shooter, double x, double y, double z, boolean shotAtAngle) {
        this(level, x, y, z, stack);
        m_5602_(shooter);
    }

    public ItemStack m_7846_() {
        return item.m_41619_() ? new ItemStack(BuiltInRegistries.f_257033_.get(new ResourceLocation("minecraft", "firework_rocket"))) : item;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Flies at a fixed motion and ignores shotAtAngle; the host's rocket speeds up unless shot
        // at an angle, hits things, and explodes for damage when its time runs out.
        m_146884_(m_20182_().m_82549_(m_20184_()));
        if (++life > lifetime && !m_9236_().f_46443_) m_146870_();
    }
}
