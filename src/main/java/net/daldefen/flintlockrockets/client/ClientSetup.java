/*
 * Wires up the mod's client side. On the mod bus it registers the config screen, key bindings,
 * projectile renderers, musket bar decorators and tooltip factories. On the game bus it forwards
 * input, tick, hand and GUI render events, mostly to ClientAmmoSelector. Each client tick turns
 * FIRE_ROCKET presses into FireRocketC2SPacket messages unless the selector is open or
 * flamethrower ammo is selected. Input listeners run at highest priority so the selector sees
 * keys, clicks and scrolls before other listeners.
 */
package net.daldefen.flintlockrockets.client;

import com.mojang.blaze3d.platform.InputConstants;

import ewewukek.musketmod.Items;

import net.daldefen.flintlockrockets.event.SignalAbilities;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.network.FireRocketC2SPacket;
import net.daldefen.flintlockrockets.network.ModMessages;
import net.daldefen.flintlockrockets.registry.SignalRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public class ClientSetup {
	/**
	 * Defaults to the middle mouse button, the usual pick-block button, which is why
	 * interactionKeyMappingTriggered can cancel pick-block.
	 */
	private static final KeyMapping FIRE_ROCKET = new KeyMapping(
		"key.flintlockrockets.fire_rocket",
		InputConstants.Type.MOUSE,
		2, // middle mouse button
		"key.categories.flintlockrockets");
	/**
	 * Polled by other classes through isAmmoSelectorDown.
	 */
	private static final KeyMapping SELECT_AMMO = new KeyMapping(
		"key.flintlockrockets.select_ammo",
		InputConstants.Type.KEYSYM,
		82, // R key
		"key.categories.flintlockrockets");

	/**
	 * Mod-bus listeners receive the one-time registration events, and Forge-bus listeners receive
	 * gameplay events.
	 */
	public static void register(IEventBus modEventBus) {
		ModLoadingContext.get().registerExtensionPoint(
			ConfigScreenHandler.ConfigScreenFactory.class,
			() -> new ConfigScreenHandler.ConfigScreenFactory(FlintlockRocketsConfigScreen::new));
		modEventBus.addListener(ClientSetup::registerKeys);
		modEventBus.addListener(ClientSetup::registerEntityRenderers);
		modEventBus.addListener(ClientSetup::registerItemDecorations);
		modEventBus.addListener(ClientSetup::registerTooltipComponents);
		MinecraftForge.EVENT_BUS.addListener(ClientTooltipEvents::itemTooltip);
		MinecraftForge.EVENT_BUS.addListener(ClientSetup::resonanceOutline);
		MinecraftForge.EVENT_BUS.addListener(ClientTooltipEvents::gatherTooltipComponents);
		MinecraftForge.EVENT_BUS.addListener(ClientSetup::interactionKeyMappingTriggered);
		MinecraftForge.EVENT_BUS.addListener(ClientSetup::clientTick);
		MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ClientSetup::keyPressed);
		MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ClientSetup::mouseButton);
		MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ClientSetup::mouseScrolled);
		MinecraftForge.EVENT_BUS.addListener(ClientSetup::renderHand);
		MinecraftForge.EVENT_BUS.addListener(ClientSetup::renderGui);
	}

	private static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// The amethyst projectile renders as a thrown item at 0.7 scale, and the flare is given a
		// renderer that draws nothing.
		event.registerEntityRenderer(SignalRegistry.AMETHYST_PROJECTILE.get(),
			context -> new ThrownItemRenderer<>(context, 0.7F, true));
		event.registerEntityRenderer(SignalRegistry.FLARE_PROJECTILE.get(), NoopRenderer::new);
	}

	private static void resonanceOutline(RenderLivingEvent.Pre<?, ?> event) {
		int color = SignalAbilities.detectionOutlineColor(event.getEntity());
		// A negative colour means the entity gets no outline.
		if (color < 0) return;

		// Reuses the event's buffer if it is already an outline source, otherwise the client's.
		// The packed RGB is then split into channels, so 0x55FF55 becomes 85, 255, 85 at full
		// alpha.
		var source = event.getMultiBufferSource() instanceof OutlineBufferSource outlineSource
			? outlineSource
			: Minecraft.m_91087_().m_91269_().m_110109_();
		source.m_109929_((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, 255);
	}

	private static void registerKeys(RegisterKeyMappingsEvent event) {
		event.register(FIRE_ROCKET);
		event.register(SELECT_AMMO);
	}

	private static void registerItemDecorations(RegisterItemDecorationsEvent event) {
		event.register(Items.MUSKET, new RocketMusketBarDecorator());
		event.register(Items.MUSKET_WITH_BAYONET, new RocketMusketBarDecorator());
	}

	private static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
		event.register(AmmoStorageTooltip.class, ClientAmmoStorageTooltip::new);
		event.register(UpgradeIconsTooltip.class, ClientUpgradeIconsTooltip::new);
	}

	private static void interactionKeyMappingTriggered(InputEvent.InteractionKeyMappingTriggered event) {
		// While the selector is open, every interaction key is cancelled without a hand swing.
		if (ClientAmmoSelector.isSelectorActive()) {
			event.setSwingHand(false);
			event.setCanceled(true);
			return;
		}

		Minecraft minecraft = Minecraft.m_91087_();
		// Pick-block is suppressed only when it is bound to FIRE_ROCKET, no screen is open and a
		// musket is found for the player; otherwise the middle click still picks blocks.
		if (event.isPickBlock()
			&& event.getKeyMapping().m_90850_(FIRE_ROCKET)
			&& minecraft.f_91074_ != null
			&& minecraft.f_91080_ == null
			&& !RocketMusket.findAbilityMusket(minecraft.f_91074_).m_41619_()) {
			event.setSwingHand(false);
			event.setCanceled(true);
		}
	}

	private static void clientTick(TickEvent.ClientTickEvent event) {
		// Running only in the END phase keeps this to once per tick.
		if (event.phase != TickEvent.Phase.END) return;

		ClientAmmoSelector.clientTick();
		// The selector ticks first; returning here means no rocket packet is sent while the
		// selector is open.
		if (ClientAmmoSelector.isSelectorActive()) return;

		// Flamethrower ammo fires while the key is held, so single clicks are discarded.
		if (ClientAmmoSelector.isSelectedFlamethrowerAmmo()) {
			while (FIRE_ROCKET.m_90859_()) {}
		} else {
			// Each queued press sends one packet carrying the currently selected slot, so two
			// presses within one tick send two packets.
			while (FIRE_ROCKET.m_90859_()) {
				ModMessages.sendToServer(new FireRocketC2SPacket(ClientAmmoSelector.getSelectedSlot()));
			}
		}
		// Held-key flamethrower firing and its equip-animation handling run after the queued
		// clicks, whichever branch ran above.
		ClientAmmoSelector.fireFlamethrowerIfHeld(FIRE_ROCKET);
		ClientAmmoSelector.suppressFlamethrowerEquipAnimation(FIRE_ROCKET);
	}

	private static void keyPressed(InputEvent.Key event) {
		ClientAmmoSelector.keyPressed(event);
	}

	private static void mouseButton(InputEvent.MouseButton.Pre event) {
		ClientAmmoSelector.mouseButton(event);
	}

	private static void mouseScrolled(InputEvent.MouseScrollingEvent event) {
		ClientAmmoSelector.mouseScrolled(event);
	}

	private static void renderGui(RenderGuiEvent.Post event) {
		ClientAmmoSelector.render(event);
		ClientRangefinder.render(event);
	}

	private static void renderHand(RenderHandEvent event) {
		ClientAmmoSelector.renderHand(event, FIRE_ROCKET);
	}

	public static boolean isAmmoSelectorDown() {
		return SELECT_AMMO.m_90857_();
	}
}
