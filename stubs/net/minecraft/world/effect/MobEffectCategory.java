// Stand-in for the host (Minecraft 1.20.1): whether an effect helps, harms or neither.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
