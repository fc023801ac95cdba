// Stand-in for the host (Minecraft 1.20.1): a kind of damage, with the tags and traits the hurt code checks.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

public record DamageType(String msgId, boolean bypassesArmor, boolean fire, Set<TagKey<DamageType>> tags) {
}
