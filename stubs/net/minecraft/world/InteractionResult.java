// Stand-in for the host (Minecraft 1.20.1): the outcome of an interaction.
package net.minecraft.world;

public enum InteractionResult {
    CONSUME,
    PASS,
    FAIL
}
