// Stand-in for the host (Minecraft 1.20.1): a skeleton of any kind (undead).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Extends Mob, not the host's Monster, and never shoots arrows.
 */
public abstract class AbstractSkeleton extends Mob implements Enemy {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
        defaultAttribute(Attributes.f_22279_, 0.25D);
    }

    @Override protected boolean undead() { return true; }
}
