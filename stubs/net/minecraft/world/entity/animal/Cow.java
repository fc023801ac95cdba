// Stand-in for the host (Minecraft 1.20.1): a cow (10 health).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * No bucket milking here, unlike the host's cow.
 */
public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
        defaultAttribute(Attributes.f_22276_, 10.0D);
        defaultAttribute(Attributes.f_22279_, 0.2D);
    }
}
