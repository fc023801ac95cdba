// Stand-in for the host (Forge): fired before a first-person hand is rendered.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class RenderHandEvent extends Event {
    private final InteractionHand hand;

    /**
     * Only the hand is kept, while Forge's event exposes the other arguments too.
     */
    public RenderHandEvent(InteractionHand hand, PoseStack poseStack, MultiBufferSource multiBufferSource,
            int packedLight, float partialTick, float interpolatedPitch, float swingProgress, float equipProgress,
            ItemStack stack) {
        this.hand = hand;
    }

    public InteractionHand getHand() {
        return hand;
    }
}
