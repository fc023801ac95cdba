/*
 * Tests ClientAmmoSelector through the same Forge input and render events the client posts. While
 * SELECT_KEY is held, number keys and scrolls change the selected stored index and attack input is
 * swallowed. The client tick then puts the hotbar back. A fire through FIRE_KEY checks that the
 * shot carries the selected ammo. Only stored stacks that are ability ammo are listed, and the
 * selection falls back when its stack is gone.
 */
package net.daldefen.flintlockrockets;

import static net.daldefen.flintlockrockets.AbilityRulesTest.musket;
import static net.daldefen.flintlockrockets.FireAbilityTest.FIRE_KEY;
import static net.daldefen.flintlockrockets.FireAbilityTest.clientTick;
import static net.daldefen.flintlockrockets.FireAbilityTest.entities;
import static net.daldefen.flintlockrockets.FireAbilityTest.hold;
import static net.daldefen.flintlockrockets.FireAbilityTest.musketWith;
import static net.daldefen.flintlockrockets.FireAbilityTest.snowball;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.daldefen.flintlockrockets.client.ClientAmmoSelector;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 7 (Ammo selector), from the select key held and the input events the client posts, and its visible-slot rules. */
class AmmoSelectorTest {
    /**
     * The key each test holds as the select key. releaseSelectKey clears it after every test, so a
     * failed test cannot leave it held for the next.
     */
    static final InputConstants.Key SELECT_KEY = InputConstants.Type.KEYSYM.getOrCreate(82);

    @AfterEach
    void releaseSelectKey() {
        net.minecraft.client.KeyMapping.set(SELECT_KEY, false);
    }

    static boolean post(net.minecraftforge.eventbus.api.Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    static void numberKey(int number) {
        // The digit is added to 48, so numberKey(3) posts code 51 with action 1.
        post(new InputEvent.Key(48 + number, 0, 1, 0));
    }

    static boolean scroll(double delta) {
        // Returns whether the event was cancelled, which these tests read as the selector
        // swallowing the scroll.
        return post(new InputEvent.MouseScrollingEvent(delta, false, false, false, 0, 0));
    }

    /** Rocket, cartridge (stored but no ability ammo, so not shown), fire charge, snowball. */
    static ItemStack selectorMusket() {
        // Stored order gives the indices 0 rocket, 1 cartridge, 2 fire charge, 3 snowball.
        // Selection reports stored indices, not positions in the visible list.
        return musketWith(RocketMusket.createFullyUpgradedMusket(), new ItemStack(Items.f_42688_),
                new ItemStack(ewewukek.musketmod.Items.CARTRIDGE), new ItemStack(Items.f_42613_), snowball());
    }

    @Test
    void selectorPicksTheSlotTheNextShotCarriesAndGivesTheHotbarBack() {
        TestHost host = new TestHost();
        hold(host, selectorMusket());
        Minecraft minecraft = Minecraft.m_91087_();
        net.minecraft.client.KeyMapping.set(SELECT_KEY, true);

        // Pressing 3 picks the third visible entry. That is stored index 3, because the cartridge
        // at index 1 is hidden.
        numberKey(3);
        assertEquals(3, ClientAmmoSelector.getSelectedSlot());
        GuiGraphics hud = new GuiGraphics();
        post(new RenderGuiEvent.Post(minecraft.window, hud, 0.0F));
        // The three visible stacks are drawn. Their number labels plus the selected snowball's
        // name make four texts.
        assertEquals(List.of(Items.f_42688_, Items.f_42613_, snowball().m_41720_()), hud.items.stream().map(ItemStack::m_41720_).toList());
        assertEquals(List.of("1", "2", "3", snowball().m_41786_().getString()), hud.texts.stream().map(t -> t[0]).toList());
        // (427 - 72) / 2 + 2 = 179 is the first label's x.
        assertEquals((427 - 72) / 2 + 2, hud.texts.get(0)[1]);

        // A delta of -1 moves from the last visible entry round to the first, and +1 from the
        // first round to the last. Both scrolls are cancelled.
        assertTrue(scroll(-1.0));
        assertEquals(0, ClientAmmoSelector.getSelectedSlot());
        assertTrue(scroll(1.0));
        assertEquals(3, ClientAmmoSelector.getSelectedSlot());
        // Pressing mouse button 0 is cancelled while selecting.
        assertTrue(post(new InputEvent.MouseButton.Pre(0, 1, 0)));
        InputEvent.InteractionKeyMappingTriggered attack =
                new InputEvent.InteractionKeyMappingTriggered(0, minecraft.f_91066_.keyAttack, InteractionHand.MAIN_HAND);
        assertTrue(post(attack));
        // The attack trigger is cancelled and also told not to swing the hand.
        assertFalse(attack.shouldSwingHand());
        net.minecraft.client.KeyMapping.click(minecraft.f_91066_.keyAttack.getKey());
        clientTick();
        // The queued attack click is used up during the client tick, so the mapping reports false
        // afterwards.
        assertFalse(minecraft.f_91066_.keyAttack.m_90859_());

        // '2' picks the fire charge; the host's own hotbar handling moved to slot 1, the tick moves it back.
        numberKey(2);
        host.clientPlayer.m_150109_().f_35977_ = 1;
        clientTick();
        assertEquals(0, host.clientPlayer.m_150109_().f_35977_);
        var sent = host.clientPlayer.connection.sent;
        // The last packet sent must be a carried-item packet for slot 0, so the server sees the
        // restored hotbar.
        assertEquals(0, assertInstanceOf(ServerboundSetCarriedItemPacket.class, sent.get(sent.size() - 1)).slot);
        // Picking a slot fires nothing by itself.
        assertTrue(entities(host).isEmpty());

        net.minecraft.client.KeyMapping.set(SELECT_KEY, false);
        net.minecraft.client.KeyMapping.click(FIRE_KEY);
        clientTick();
        // With the select key released, the fire key fires the chosen fire charge (stored index 2)
        // as a Snowball entity. That empties its stack and leaves three stored.
        assertTrue(RocketMusket.isFireChargeProjectile(assertInstanceOf(Snowball.class, entities(host).get(0))));
        assertEquals(3, RocketMusket.getStoredRocketTags(host.player.m_21205_()).size());
    }

    @Test
    void onlyAbilityAmmoIsListedAndTheSelectionFallsBackToTheFirstVisibleEntry() {
        TestHost host = new TestHost();
        hold(host, selectorMusket());
        net.minecraft.client.KeyMapping.set(SELECT_KEY, true);
        numberKey(3);
        // 4 has no fourth visible entry. The code-49 event with action 0 is not a press, so index
        // 3 stays selected.
        numberKey(4);
        post(new InputEvent.Key(49, 0, 0, 0));
        assertEquals(3, ClientAmmoSelector.getSelectedSlot());

        // The selected snowball is fired away; the client's synced copy falls back to the rocket.
        assertEquals(RocketMusket.FireResult.FIRED, RocketMusket.fireRocket(host.player, 3));
        // Gives the client the server's updated stack. With index 3 gone, the selection reports 0,
        // the first visible entry.
        host.clientPlayer.m_21008_(InteractionHand.MAIN_HAND, host.player.m_21205_().m_41777_());
        assertEquals(0, ClientAmmoSelector.getSelectedSlot());

        // One visible entry: the scroll is swallowed and changes nothing; without the select key it passes.
        hold(host, musketWith(musket(), new ItemStack(Items.f_42688_)));
        // With one visible entry the scroll is still cancelled but changes nothing. Without the
        // select key it is passed on.
        assertTrue(scroll(1.0));
        assertEquals(0, ClientAmmoSelector.getSelectedSlot());
        net.minecraft.client.KeyMapping.set(SELECT_KEY, false);
        assertFalse(scroll(1.0));
        hold(host, musket());
        // With nothing stored, the selection reports -1.
        assertEquals(-1, ClientAmmoSelector.getSelectedSlot());
    }
}
