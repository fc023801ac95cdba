// Stand-in for the host (Minecraft 1.20.1): a thrown bottle o' enchanting; it breaks where it lands.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class ThrownExperienceBottle extends ThrowableItemProjectile {
    public ThrownExperienceBottle(EntityType<? extends ThrownExperienceBottle> type, Level level) {
        super(type, level);
    }

    public ThrownExperienceBottle(Level level, LivingEntity shooter) {
        super(EntityType.EXPERIENCE_BOTTLE, shooter, level);
    }

    @Override protected Item m_7881_() { return vanillaItem("experience_bottle"); }
    @Override protected float m_7139_() { return 0.07F; }

    @Override
    protected void m_6532_(HitResult result) {
        // Vanilla also drops experience orbs here; this stub only discards the bottle.
        if (!m_9236_().f_46443_) m_146870_();
    }
}
