/*
 * Holds a client-side deadline, in world game time, for the empty-ammo hint: showEmptyAmmoHint
 * sets the deadline and shouldShowEmptyAmmoHint compares the current time against it.
 */
package net.daldefen.flintlockrockets.client;

import net.minecraft.client.Minecraft;

public final class ClientRocketCooldowns {
	private static long emptyAmmoHintUntilTick;

	private ClientRocketCooldowns() {}

	public static void showEmptyAmmoHint(int ticks) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null || ticks <= 0) {
			// Without a world or with a non-positive duration, the deadline is reset to 0, which
			// cancels any running hint.
			emptyAmmoHintUntilTick = 0;
			return;
		}
		// At game time 1000 with ticks 40, the deadline is 1040 and the hint shows through tick
		// 1039.
		emptyAmmoHintUntilTick = minecraft.f_91073_.m_46467_() + ticks;
	}

	public static boolean shouldShowEmptyAmmoHint() {
		Minecraft minecraft = Minecraft.m_91087_();
		return minecraft.f_91073_ != null && minecraft.f_91073_.m_46467_() < emptyAmmoHintUntilTick;
	}
}
