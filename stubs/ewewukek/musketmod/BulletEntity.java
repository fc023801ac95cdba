// Stand-in for the host (the Musket Mod): a bullet.
package ewewukek.musketmod;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

// Each tick it hits the first block or entity on its way (never its owner) unless Forge's ProjectileImpactEvent is
// cancelled, moves on, slows and drops; it is gone past Config.bulletMaxDistance. A hit deals its damage, split over the
// pellets of a shot, times the mob and headshot multipliers.
public class BulletEntity extends Projectile {
    public static final EntityType<BulletEntity> TYPE = BuiltInRegistries.ENTITY_TYPE.register(new ResourceLocation("musketmod", "bullet"),
            EntityType.Builder.<BulletEntity>m_20704_(BulletEntity::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("bullet"));
    private static final DamageType BULLET = new DamageType("musketmod.bullet", false, false, Set.of());
    private static final double GRAVITY = 0.05D;

    public float damage;
    public boolean headshot;
    public float distanceTravelled;
    private float dropReduction;
    private int pelletCount = 1;
    private double initialSpeedSqr;
    private boolean discardOnNextTick;

    public BulletEntity(EntityType<? extends BulletEntity> type, Level level) {
        super(type, level);
    }

    public BulletEntity(Level level) {
        this(TYPE, level);
    }

    // The speed is in blocks per second.
    public void setVelocity(float speed, Vec3 direction) {
        m_20256_(direction.m_82541_().m_82490_(speed / 20.0F));
        initialSpeedSqr = m_20184_().m_82556_();
    }

    public void setDropReduction(float dropReduction) { this.dropReduction = dropReduction; }
    public void setPelletCount(int pelletCount) { this.pelletCount = pelletCount; }
    public int pelletCount() { return pelletCount; }
    public void discardOnNextTick() { discardOnNextTick = true; }

    // The share of the starting kinetic energy still left.
    public float calculateEnergyFraction() {
        return initialSpeedSqr > 0.0D ? (float) (m_20184_().m_82556_() / initialSpeedSqr) : 0.0F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (discardOnNextTick || distanceTravelled > Config.bulletMaxDistance) {
            m_146870_();
            return;
        }
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        HitResult hit = hitOnMove();
        if (hit.m_6662_() != HitResult.Type.MISS && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) {
            if (hit instanceof EntityHitResult entityHit) hitEntity(entityHit.m_82443_(), entityHit.m_82450_(), m_19749_());
            m_146870_();
            return;
        }
        m_146884_(from.m_82549_(motion));
        distanceTravelled += (float) motion.m_82553_();
        Vec3 slowed = motion.m_82490_(0.99D);
        m_20256_(m_20068_() ? slowed : slowed.m_82520_(0.0D, -GRAVITY * (1.0F - dropReduction), 0.0D));
    }

    private void hitEntity(Entity target, Vec3 at, Entity owner) {
        if (calculateEnergyFraction() < 0.05F) return;
        headshot = at.f_82480_ > target.m_20188_() - 0.25D;
        float multiplier = owner instanceof Player ? 1.0F : Config.mobDamageMultiplier;
        if (pelletCount == 1 && headshot) multiplier *= Config.headshotDamageMultiplier;
        float amount = damage * multiplier;
        if (pelletCount > 1) amount /= pelletCount;
        target.m_6469_(new DamageSource(BULLET, this, owner), amount);
    }
}
