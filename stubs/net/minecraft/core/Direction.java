// Stand-in for the host (Minecraft 1.20.1): the four horizontal block directions.
package net.minecraft.core;

public enum Direction {
    NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private static final Direction[] HORIZONTAL = {SOUTH, WEST, NORTH, EAST};
    final int stepX, stepY, stepZ;

    Direction(int x, int y, int z) { stepX = x; stepY = y; stepZ = z; }

    public static Direction m_122364_(double yRot) { return HORIZONTAL[(int) Math.floor(yRot / 90.0 + 0.5) & 3]; }
}
