// Stand-in for the host (Minecraft 1.20.1): an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) { this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_); }
    public AABB(BlockPos pos) { this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1); }
    public AABB(BlockPos a, BlockPos b) { this(a.m_123341_(), a.m_123342_(), a.m_123343_(), b.m_123341_(), b.m_123342_(), b.m_123343_()); }

    public AABB m_82377_(double x, double y, double z) { return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z); }
    public AABB m_82400_(double d) { return m_82377_(d, d, d); }
    public AABB move(double x, double y, double z) { return new AABB(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z); }

    public AABB m_82369_(Vec3 v) {
        return new AABB(minX + Math.min(0, v.f_82479_), minY + Math.min(0, v.f_82480_), minZ + Math.min(0, v.f_82481_),
                maxX + Math.max(0, v.f_82479_), maxY + Math.max(0, v.f_82480_), maxZ + Math.max(0, v.f_82481_));
    }

    public Vec3 m_82399_() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    public boolean m_82390_(Vec3 v) {
        return v.f_82479_ >= minX && v.f_82479_ < maxX && v.f_82480_ >= minY && v.f_82480_ < maxY && v.f_82481_ >= minZ && v.f_82481_ < maxZ;
    }

    // Where the segment first enters the box through a face; empty when it starts inside or misses.
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        Vec3 d = to.m_82546_(from);
        double t = 1.0;
        t = face(t, d.f_82479_, d.f_82480_, d.f_82481_, d.f_82479_ > 0 ? minX : maxX, from.f_82479_, from.f_82480_, from.f_82481_, minY, maxY, minZ, maxZ);
        t = face(t, d.f_82480_, d.f_82479_, d.f_82481_, d.f_82480_ > 0 ? minY : maxY, from.f_82480_, from.f_82479_, from.f_82481_, minX, maxX, minZ, maxZ);
        t = face(t, d.f_82481_, d.f_82479_, d.f_82480_, d.f_82481_ > 0 ? minZ : maxZ, from.f_82481_, from.f_82479_, from.f_82480_, minX, maxX, minY, maxY);
        return t < 1.0 ? Optional.of(from.m_82549_(d.m_82490_(t))) : Optional.empty();
    }

    private static double face(double best, double da, double db, double dc, double plane, double a, double b, double c,
                               double minB, double maxB, double minC, double maxC) {
        if (Math.abs(da) < 1.0E-7) return best;
        double t = (plane - a) / da, hb = b + t * db, hc = c + t * dc;
        return t > -1.0E-7 && t < best && hb > minB - 1.0E-7 && hb < maxB + 1.0E-7 && hc > minC - 1.0E-7 && hc < maxC + 1.0E-7 ? t : best;
    }

    @Override public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
