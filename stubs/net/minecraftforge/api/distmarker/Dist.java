// Stand-in for the host (Forge): the physical side the game runs as.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT }
