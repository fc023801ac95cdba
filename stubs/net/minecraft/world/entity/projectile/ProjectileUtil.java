// Stand-in for the host (Minecraft 1.20.1): the nearest entity a segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity entity : shooter.m_9236_().m_6443_(Entity.class, area, e -> e != shooter && filter.test(e))) {
            // Boxes are not grown by each entity's pick radius, and riders of the shooter's
            // vehicle get none of the host's special handling.
            AABB box = entity.m_20191_();
            Optional<Vec3> clip = box.m_82371_(from, to);
            if (box.m_82390_(from)) {
                if (best >= 0.0D) {
                    found = entity;
                    foundAt = clip.orElse(from);
                    best = 0.0D;
                }
            } else if (clip.isPresent()) {
                double distance = from.m_82557_(clip.get());
                if (distance < best || best == 0.0D) {
                    found = entity;
                    foundAt = clip.get();
                    best = distance;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }
}
