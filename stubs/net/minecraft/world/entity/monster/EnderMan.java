// Stand-in for the host (Minecraft 1.20.1): an enderman (40 health, neutral until angered).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * No teleporting or 64 follow range, unlike the host's enderman.
 */
public class EnderMan extends Mob implements Enemy, NeutralMob {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
        defaultAttribute(Attributes.f_22276_, 40.0D);
        defaultAttribute(Attributes.f_22279_, 0.3D);
        defaultAttribute(Attributes.f_22281_, 7.0D);
    }
}
