// Stand-in for the host (Forge): fired before an entity teleports; cancelling stops it.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityTeleportEvent extends EntityEvent {
    /**
     * The target coordinates are dropped here, while Forge keeps them with getters and setters so
     * handlers can redirect the teleport.
     */
    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
    }

    @Cancelable
    public static class EnderEntity extends EntityTeleportEvent {
        private final LivingEntity entityLiving;

        public EnderEntity(LivingEntity entity, double targetX, double targetY, double targetZ) {
            super(entity, targetX, targetY, targetZ);
            this.entityLiving = entity;
        }

        public LivingEntity getEntityLiving() {
            return entityLiving;
        }
    }
}
