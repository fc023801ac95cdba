// Stand-in for the host (Minecraft 1.20.1): a block shape as a list of boxes in block coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = boxes; }

    public boolean m_83281_() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return boxes; }
}
