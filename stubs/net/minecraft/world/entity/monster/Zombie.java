// Stand-in for the host (Minecraft 1.20.1): a zombie (undead, 2 armour).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * No 35 follow range or reinforcement chance, unlike the host's zombie.
 */
public class Zombie extends Mob implements Enemy {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        defaultAttribute(Attributes.f_22279_, 0.23D);
        defaultAttribute(Attributes.f_22281_, 3.0D);
        defaultAttribute(Attributes.f_22284_, 2.0D);
    }

    @Override protected boolean undead() { return true; }
}
