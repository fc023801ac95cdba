// Stand-in for the host (Minecraft 1.20.1): a living entity with (here unused) AI.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    // There is no AI to switch off.
    public void m_21557_(boolean noAi) {}
}
