// Stand-in for the host (Minecraft 1.20.1): a lingering potion's cloud, with the entity that made it.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private LivingEntity owner;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        m_6034_(x, y, z);
    }

    public void m_19718_(LivingEntity owner) { this.owner = owner; }
    public LivingEntity m_19749_() { return owner; }
}
