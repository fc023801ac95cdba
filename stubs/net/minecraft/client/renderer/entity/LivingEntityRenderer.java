// Stand-in for the host (Minecraft 1.20.1): base of living entity renderers (draws nothing here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected LivingEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
