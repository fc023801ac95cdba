/*
 * Draws a distance readout under the crosshair while the held item passes
 * RocketMusket.isRangefinder and the ammo selector is closed. A ray up to 512 blocks is cast along
 * the player's view, and an entity search is capped at the first block it hits. Only a Mob target
 * produces text: its distance and the halved RangefinderUpgrade damage bonus. The text turns red
 * past the gun's reach and yellow when a bonus applies; ClientSetup calls render on every GUI
 * post-render.
 */
package net.daldefen.flintlockrockets.client;

import ewewukek.musketmod.Config;

import java.util.Locale;

import net.daldefen.flintlockrockets.event.RangefinderUpgrade;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;

public final class ClientRangefinder {
	/**
	 * Used both as the ray length and, squared, as the entity search limit when no block is hit.
	 */
	private static final double MEASURING_RANGE = 512;

	public static void render(RenderGuiEvent.Post event) {
		Minecraft minecraft = Minecraft.m_91087_();
		LocalPlayer player = minecraft.f_91074_;
		// If any check fails, the method returns before querying the world, so nothing is drawn;
		// the selector check keeps the two overlays from stacking.
		if (player == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null
			|| minecraft.f_91066_.f_92062_ || !minecraft.f_91066_.m_92176_().m_90612_()
			|| !player.m_6144_() || ClientAmmoSelector.isSelectorActive()
			|| !RocketMusket.isRangefinder(player.m_21205_())) {
			return;
		}

		Vec3 eyePosition = player.m_20299_(event.getPartialTick());
		Vec3 viewVector = player.m_20252_(event.getPartialTick());
		Vec3 endPosition = eyePosition.m_82549_(viewVector.m_82490_(MEASURING_RANGE));
		HitResult blockHit = minecraft.f_91073_.m_45547_(new ClipContext(
			eyePosition,
			endPosition,
			ClipContext.Block.OUTLINE,
			ClipContext.Fluid.NONE,
			player));
		// The entity search compares squared distances, so a block hit 30 blocks away gives 900
		// and hides mobs behind that block; a miss allows 512 squared, or 262144.
		double maxEntityDistance = blockHit.m_6662_() == HitResult.Type.MISS
			? MEASURING_RANGE * MEASURING_RANGE
			: eyePosition.m_82557_(blockHit.m_82450_());
		// The search box sweeps the player's bounding box along the full ray and grows it by 1 on
		// each side, and the filter decides which entities can count as targets.
		EntityHitResult entityHit = ProjectileUtil.m_37287_(
			player,
			eyePosition,
			endPosition,
			player.m_20191_().m_82369_(viewVector.m_82490_(MEASURING_RANGE)).m_82400_(1.0D),
			entity -> entity.m_6084_()
				&& entity.m_6087_()
				&& !entity.m_5833_()
				&& entity.m_20201_() != player.m_20201_(),
			maxEntityDistance);
		// Entities that are not Mobs draw nothing, even when the ray hits them.
		if (entityHit == null || !(entityHit.m_82443_() instanceof Mob)) return;

		int color = 0xBBBBBB;
		// This is the true distance, not squared; the bonus is shown halved, so a bonus of 3 reads
		// "1.50".
		double distance = eyePosition.m_82554_(entityHit.m_82450_());
		double bonus = RangefinderUpgrade.damageBonus(distance);
		Component text = Component.m_237110_(
			"hud.flintlockrockets.rangefinder.distance",
			String.format(Locale.ROOT, "%.1f", distance),
			String.format(Locale.ROOT, "%.2f", bonus / 2.0));

		// A braced wall gun reaches 20 blocks further
		double baseRange = Config.bulletMaxDistance + (RocketMusket.isWallGun(player.m_21205_())
			&& RocketMusket.isWallGunBraced(player) ? 20 : 0);
		// With bulletMaxDistance at 100, a target at 110 blocks is out of range unless a braced
		// wall gun lifts the limit to 120; the out-of-range text drops the bonus.
		if (distance > baseRange) {
			text = Component.m_237110_(
				"hud.flintlockrockets.rangefinder.out_of_range",
				String.format(Locale.ROOT, "%.1f", distance));
			color = 0xFF7777;
		} else if (bonus > 0) {
			color = 0xFFE08A;
		}

		// The text is centred horizontally and sits 16 pixels below the screen centre.
		event.getGuiGraphics().m_280653_(
			minecraft.f_91062_, text, event.getWindow().m_85445_() / 2, event.getWindow().m_85446_() / 2 + 16, color);
	}
}
