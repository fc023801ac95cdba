// Stand-in for the host (Minecraft 1.20.1): a projectile with an owner, aimed by shoot / shootFromRotation.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        ownerUUID = owner == null ? null : owner.m_20148_();
        cachedOwner = owner;
    }

    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel server) {
            cachedOwner = server.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    // Sets the motion along (x, y, z) at the given speed, spread by the inaccuracy, and faces that way.
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        RandomSource random = m_217043_();
        Vec3 motion = new Vec3(x, y, z).m_82541_().m_82520_(
                (random.m_188501_() - random.m_188501_()) * 0.0172275D * inaccuracy,
                (random.m_188501_() - random.m_188501_()) * 0.0172275D * inaccuracy,
                (random.m_188501_() - random.m_188501_()) * 0.0172275D * inaccuracy).m_82490_(velocity);
        m_20256_(motion);
        m_146922_((float) (Math.atan2(motion.f_82479_, motion.f_82481_) * (180.0D / Math.PI)));
        m_146926_((float) (Math.atan2(motion.f_82480_, Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_)) * (180.0D / Math.PI)));
    }

    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double rad = Math.PI / 180.0D;
        double x = -Math.sin(yRot * rad) * Math.cos(xRot * rad);
        double y = -Math.sin((xRot + roll) * rad);
        double z = Math.cos(yRot * rad) * Math.cos(xRot * rad);
        m_6686_(x, y, z, velocity, inaccuracy);
        // Adds all of the shooter's motion; the host leaves out the vertical part while the
        // shooter is on the ground.
        m_20256_(m_20184_().m_82549_(shooter.m_20184_()));
    }

    /**
     * Does nothing here; the host passes entity hits and block hits on to separate handlers.
     */
    protected void m_6532_(HitResult result) {}

    // What this projectile hits first while moving by its motion this tick: an entity (never its owner), else a block.
    protected HitResult hitOnMove() {
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, from.m_82549_(motion), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 to = hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_() : from.m_82549_(motion);
        Entity owner = m_19749_();
        // The owner is never hit here, unlike the host, where a projectile can hit its owner once
        // it has left the owner's box.
        EntityHitResult entityHit = ProjectileUtil.m_37287_(this, from, to, m_20191_().m_82369_(motion).m_82400_(1.0D),
                e -> e != owner && e.m_6087_() && !e.m_5833_(), Double.MAX_VALUE);
        return entityHit != null ? entityHit : hit;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
    }
}
