// Stand-in for the host (Minecraft 1.20.1): a thrown snowball; it hits for no damage and breaks.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class Snowball extends ThrowableItemProjectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    public Snowball(Level level, LivingEntity shooter) {
        super(EntityType.f_20477_, shooter, level);
    }

    @Override protected Item m_7881_() { return vanillaItem("snowball"); }

    @Override
    protected void m_6532_(HitResult result) {
        // Deals 0 even to blazes, which take 3 from a snowball in the host.
        if (result instanceof EntityHitResult hit) hit.m_82443_().m_6469_(m_269291_().m_269390_(this, m_19749_()), 0.0F);
        if (!m_9236_().f_46443_) m_146870_();
    }
}
