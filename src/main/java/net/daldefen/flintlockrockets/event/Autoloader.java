/*
 * Reloads autoloader muskets held in a player's main hand on the server, one step at the end of
 * each player tick. A reload in progress is tracked per player in RELOADS and marked on the stack
 * with the ACTIVE flag. A marked stack that has no tracked reload is reset. A reload is cancelled
 * if the player stops being eligible or changes stack, and again on logout. When it finishes it
 * uses up a stored cartridge, unless in creative mode or with Infinity, then marks the gun loaded
 * and plays the ready sound.
 */
package net.daldefen.flintlockrockets.event;

import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Sounds;

import java.util.Map;
import java.util.WeakHashMap;

import net.daldefen.flintlockrockets.item.RocketMusket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.apache.commons.lang3.tuple.Pair;

public final class Autoloader {
    private static final String ACTIVE = "FlintlockAutoloaderActive";
    /**
     * Weak keys let entries for discarded player objects be collected; loggedOut also removes them
     * explicitly.
     */
    private static final Map<Player, Reload> RELOADS = new WeakHashMap<>();

    private static final class Reload {
        final ItemStack stack;
        final int stageTicks;
        final int duration;
        int elapsed;

        Reload(ItemStack stack) {
            this.stack = stack;
            // Left is the number of stages and right is the ticks per stage, each clamped to at
            // least 1: 3 and 10 give a 30-tick reload.
            Pair<Integer, Integer> timing = GunItem.getLoadingDuration(stack);
            this.stageTicks = Math.max(1, timing.getRight());
            this.duration = Math.max(1, timing.getLeft()) * this.stageTicks;
        }
    }

    @SubscribeEvent
    public void playerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            tickPlayer(event.player);
        }
    }

    public static void tickPlayer(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        ItemStack stack = player.m_21205_();
        Reload reload = RELOADS.get(player);
        // A flag with no tracked reload is left over from a reload this map no longer knows about,
        // so the loading stage is reset.
        if (reload == null && RocketMusket.isAutoloader(stack) && stack.m_41784_().m_128471_(ACTIVE)) {
            clear(stack);
        }

        // Needs a living, non-spectator player holding an unloaded autoloader with a stored
        // cartridge, who can use the gun or is underwater with an aquatic one, and who is not
        // using the main-hand item.
        boolean eligible = player.m_6084_()
            && !player.m_5833_()
            && RocketMusket.isAutoloader(stack)
            && RocketMusket.hasStoredCartridge(stack)
            && !GunItem.isLoaded(stack)
            && (GunItem.canUse(player) || RocketMusket.isAquatic(stack) && player.m_204029_(FluidTags.f_13131_))
            && (!player.m_6117_() || player.m_7655_() != InteractionHand.MAIN_HAND);
        // Comparing by reference means switching to any other stack, even an identical one,
        // cancels the reload.
        if (reload != null && (!eligible || reload.stack != stack)) {
            clear(reload.stack);
            RELOADS.remove(player);
            reload = null;
        }
        if (!eligible) {
            return;
        }

        if (reload == null) {
            // A stage above 1 means a reload was already under way outside the autoloader, so it
            // is left alone.
            if (GunItem.getLoadingStage(stack) > 1) {
                return;
            }
            reload = new Reload(stack);
            RELOADS.put(player, reload);
            GunItem.setLoadingStage(stack, 1);
            stack.m_41784_().m_128379_(ACTIVE, true);
        }

        int elapsed = ++reload.elapsed;
        // With 10-tick stages over 30 ticks, the first load sound plays at ticks 5, 15 and 25.
        // Tick 10 gives the second sound, tick 20 the last-stage sound, and tick 30 completes the
        // reload.
        if (elapsed % reload.stageTicks == reload.stageTicks / 2 && elapsed < reload.duration) {
            sound(player, Sounds.MUSKET_LOAD_0);
        }
        if (elapsed < reload.duration && elapsed % reload.stageTicks == 0) {
            sound(player, elapsed == reload.duration - reload.stageTicks
                ? Sounds.MUSKET_LOAD_2 : Sounds.MUSKET_LOAD_1);
        }
        if (elapsed >= reload.duration) {
            // If no cartridge can be removed, the reload is abandoned without loading the gun.
            if (!player.m_150110_().f_35937_ && !GunItem.hasInfinity(stack)
                    && RocketMusket.removeFirstStoredCartridge(stack).m_41619_()) {
                clear(stack);
                RELOADS.remove(player);
                return;
            }
            GunItem.setLoaded(stack, true);
            clear(stack);
            RELOADS.remove(player);
            sound(player, Sounds.MUSKET_READY);
        }
    }

    /**
     * Resets the gun's loading stage and removes the in-progress flag from the stack.
     */
    private static void clear(ItemStack stack) {
        GunItem.setLoadingStage(stack, 0);
        stack.m_41784_().m_128473_(ACTIVE);
    }

    @SubscribeEvent
    public void loggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Reload reload = RELOADS.remove(event.getEntity());
        if (reload != null) {
            clear(reload.stack);
        }
    }

    private static void sound(Player player, SoundEvent sound) {
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            sound, SoundSource.PLAYERS, 0.8F, 1.0F);
    }
}
