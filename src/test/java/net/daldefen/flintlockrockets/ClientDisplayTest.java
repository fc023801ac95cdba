/*
 * Checks the client display hooks through the host's decorator and render and input calls. The
 * first decorator registered for the musket records its fill rectangles on a GuiGraphics, and the
 * tests assert those fills as arrays. Projectile renderers, the outline colour and interaction-key
 * cancelling are driven by posting events on the Forge bus. Each test builds a fresh TestHost and
 * puts the musket in the server and client players' main hands before sending packets, ticking the
 * client and posting events in a fixed order.
 */
package net.daldefen.flintlockrockets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import ewewukek.musketmod.Items;
import example.ExampleStart;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.network.FireRocketC2SPacket;
import net.daldefen.flintlockrockets.network.ModMessages;
import net.daldefen.flintlockrockets.registry.SignalRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** Jobs 20 (Item bar) and 21 (Render hooks), from the host's decorator and render/input calls. */
class ClientDisplayTest {
    /**
     * Renders the first musket decorator at 0,0 and returns the fills it recorded. The decorator
     * must return false from render. A new GuiGraphics is made on each call, so fills from an
     * earlier call never show up in a later one.
     */
    static List<int[]> decorate(ItemStack stack) {
        IItemDecorator bar = ExampleStart.decorations.decorators.get(Items.MUSKET).get(0);
        GuiGraphics graphics = new GuiGraphics();
        assertFalse(bar.render(graphics, Minecraft.m_91087_().f_91062_, stack, 0, 0));
        return graphics.fills;
    }

    /**
     * Ticks the client level once per step, and a count of zero or less does nothing. Client-side
     * timers such as the empty-ammo hint move forward only through these ticks.
     */
    static void tickClient(int ticks) {
        for (int i = 0; i < ticks; i++) Minecraft.m_91087_().f_91073_.tick();
    }

    @Test
    void barDecoratorDrawsEmptyHintStorageBarAndSelectedCooldown() {
        TestHost host = new TestHost();
        ItemStack musket = RocketMusket.upgrade(new ItemStack(Items.MUSKET));
        RocketMusket.addStockMountedPouch(musket); // 3 slots
        host.player.m_21008_(InteractionHand.MAIN_HAND, musket);
        // Both players hold the same stack instance, so whatever the server-side packet changes on
        // it is what the client decorator reads.
        host.clientPlayer.m_21008_(InteractionHand.MAIN_HAND, musket);

        // Firing with nothing stored sends the empty-ammo hint: only the black track, for 40 client ticks.
        ModMessages.sendToServer(new FireRocketC2SPacket(-1));
        // The fire packet asks for slot -1 while nothing is stored, which should produce only the
        // hint.
        List<int[]> fills = decorate(musket);
        assertEquals(1, fills.size());
        // Each array is laid out as x1, y1, x2, y2, depth and ARGB colour. This one is the
        // 13-wide, 2-tall black track from (2,13) to (15,15) at depth 300.
        assertArrayEquals(new int[] {2, 13, 15, 15, 300, 0xFF000000}, fills.get(0));
        tickClient(40);
        // After exactly 40 client ticks the hint has expired, and the decorator draws nothing, not
        // even the track.
        assertTrue(decorate(musket).isEmpty());

        // 32 rockets, one fired at server time 0 (240-tick cooldown, 2 durability), seen at client time 100.
        RocketMusket.tryInsertRockets(musket, new ItemStack(net.minecraft.world.item.Items.f_42688_, 32));
        // Only the stored stack is touched by this fire, so 32 becomes 31 and server time 0 is the
        // cooldown start.
        ModMessages.sendToServer(new FireRocketC2SPacket(0));
        assertEquals(31, RocketMusket.getStoredRocketCount(musket));
        // The earlier 40 ticks plus these 60 put the client at time 100, the value used in the
        // cooldown arithmetic below.
        tickClient(60);
        fills = decorate(musket);
        // The three fills are asserted by index in this order: storage track, storage fill,
        // cooldown overlay.
        assertEquals(3, fills.size());
        // 31 * 21 / 64 = 10 units, 10 * 13 / 64 = 2 pixels; 2 higher above the durability bar.
        assertArrayEquals(new int[] {2, 11, 15, 13, 300, 0xFF000000}, fills.get(0));
        // The fill spans x 2 to 4, which is the 2 pixels worked out above, and is one row tall at
        // y 11.
        assertArrayEquals(new int[] {2, 11, 4, 12, 300, 0xFF6666FF}, fills.get(1));
        // (240 - 100) / 240 left: top at 16 * (1 - 0.583) = 6, 10 tall.
        assertArrayEquals(new int[] {0, 6, 16, 16, 400, 0x7FFFFFFF}, fills.get(2));
    }

    @Test
    void renderersOutlineColourAndSuppressedInteractionKeys() {
        TestHost host = new TestHost();
        var renderers = ExampleStart.renderers.renderers;
        var context = new EntityRendererProvider.Context();
        // Builds the amethyst projectile renderer from its registered provider with an empty
        // context. It must be a ThrownItemRenderer drawn at 0.7 scale and full-bright.
        ThrownItemRenderer<?> amethyst = assertInstanceOf(ThrownItemRenderer.class,
                renderers.get(SignalRegistry.AMETHYST_PROJECTILE.get()).m_174009_(context));
        assertEquals(0.7F, amethyst.scale);
        assertTrue(amethyst.fullBright);
        assertInstanceOf(NoopRenderer.class, renderers.get(SignalRegistry.FLARE_PROJECTILE.get()).m_174009_(context));

        // Primes the outline colour to 1,2,3,4 so that any change afterwards can only have come
        // from the render hook.
        OutlineBufferSource outline = Minecraft.m_91087_().m_91269_().m_110109_();
        outline.m_109929_(1, 2, 3, 4);
        Zombie zombie = new Zombie(EntityType.f_20501_, Minecraft.m_91087_().f_91073_);
        MultiBufferSource buffers = new MultiBufferSource() {};
        // An unmarked zombie leaves the primed colour untouched.
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(zombie, null, 0, null, buffers, 0));
        assertArrayEquals(new int[] {1, 2, 3, 4}, new int[] {outline.red, outline.green, outline.blue, outline.alpha});
        zombie.m_7292_(new MobEffectInstance(SignalRegistry.FLARE_MARK.get(), 200));
        // With the flare mark applied for 200 ticks, the same event sets the outline to opaque
        // 255,48,48.
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(zombie, null, 0, null, buffers, 0));
        assertArrayEquals(new int[] {255, 48, 48, 255}, new int[] {outline.red, outline.green, outline.blue, outline.alpha});

        Options options = Minecraft.m_91087_().f_91066_;
        // Only the client player's hand decides the key handling, so the server player is never
        // given a musket here.
        host.clientPlayer.m_21008_(InteractionHand.MAIN_HAND, RocketMusket.upgrade(new ItemStack(Items.MUSKET)));
        // Pick-block sits on the fire key (middle mouse): cancelled with an ability musket, left alone with a plain one.
        var pick = new InputEvent.InteractionKeyMappingTriggered(2, options.keyPickItem, InteractionHand.MAIN_HAND);
        // A true return from post means a listener cancelled the event. The hand swing is also
        // switched off.
        assertTrue(MinecraftForge.EVENT_BUS.post(pick));
        assertFalse(pick.shouldSwingHand());
        host.clientPlayer.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.MUSKET));
        // With a plain musket nothing cancels, so post returns false.
        assertFalse(MinecraftForge.EVENT_BUS.post(
                new InputEvent.InteractionKeyMappingTriggered(2, options.keyPickItem, InteractionHand.MAIN_HAND)));
    }
}
