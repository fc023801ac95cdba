// Stand-in for the host (Minecraft 1.20.1): a thrown potion; a lingering one leaves a cloud owned by the thrower.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class ThrownPotion extends ThrowableItemProjectile {
    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) {
        super(type, level);
    }

    public ThrownPotion(Level level, LivingEntity shooter) {
        super(EntityType.POTION, shooter, level);
    }

    @Override protected Item m_7881_() { return vanillaItem("splash_potion"); }
    @Override protected float m_7139_() { return 0.05F; }

    @Override
    protected void m_6532_(HitResult result) {
        // Vanilla applies the potion's effects to nearby entities or to the cloud; this stub
        // applies none.
        if (m_9236_().f_46443_) return;
        if (m_7846_().m_150930_(Items.f_42739_)) {
            AreaEffectCloud cloud = new AreaEffectCloud(m_9236_(), m_20185_(), m_20186_(), m_20189_());
            if (m_19749_() instanceof LivingEntity owner) cloud.m_19718_(owner);
            m_9236_().m_7967_(cloud);
        }
        m_146870_();
    }
}
