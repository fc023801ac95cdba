/*
 * Client-side state and handlers for choosing which stored musket ammo gets fired. While the
 * selector key from ClientSetup is held with no screen open, number keys and scrolling change
 * selectedSlot, other input is cancelled or drained, and render draws a numbered row of the usable
 * ammo. selectedSlot holds an index into the musket's stored rocket tag list, while the numbers
 * and scrolling use positions in the filtered VisibleAmmo list. normalizeSelectedSlot maps between
 * the two and falls back to the first usable entry. clientTick restores a hotbar slot recorded
 * during key input, and fireFlamethrowerIfHeld sends a fire packet every fourth held tick while
 * flamethrower ammo is selected.
 */
package net.daldefen.flintlockrockets.client;

import java.util.ArrayList;
import java.util.List;

import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.network.FireRocketC2SPacket;
import net.daldefen.flintlockrockets.network.ModMessages;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

public final class ClientAmmoSelector {
    /**
     * Because the counter is tested before it increments, packets go out on held ticks 1, 5, 9 and
     * so on.
     */
    private static final int FLAMETHROWER_FIRE_INTERVAL_TICKS = 4;
    private static final String MAIN_HAND_HEIGHT_FIELD = "f_109302_";
    private static final String OLD_MAIN_HAND_HEIGHT_FIELD = "f_109303_";

    /**
     * Index into RocketMusket.getStoredRocketTags, not into the visible list. It can point at an
     * entry that is no longer usable until one of the normalizing callers rewrites it.
     */
    private static int selectedSlot;
    /**
     * -1 means nothing to restore. keyPressed records a slot here and the next clientTick consumes
     * it.
     */
    private static int restoreHotbarSlot = -1;
    /**
     * Counts consecutive qualifying calls and is reset to 0 otherwise, so a fresh press fires
     * immediately.
     */
    private static int flamethrowerFireTicks;

    private ClientAmmoSelector() {
    }

    /**
     * Returns -1 and resets selectedSlot to 0 when f_91074_ is null, no ability musket is found or
     * nothing is stored. Otherwise it normalizes and stores the slot, which can still be -1 when
     * no stored entry is usable. fireFlamethrowerIfHeld sends this value to the server.
     */
    public static int getSelectedSlot() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            selectedSlot = 0;
            return -1;
        }

        ItemStack musket = RocketMusket.findAbilityMusket(minecraft.f_91074_);
        if (musket.m_41619_()) {
            selectedSlot = 0;
            return -1;
        }

        ListTag ammo = RocketMusket.getStoredRocketTags(musket);
        if (ammo.isEmpty()) {
            selectedSlot = 0;
            return -1;
        }

        selectedSlot = normalizeSelectedSlot(musket, ammo);
        return selectedSlot;
    }

    /**
     * Cancels every key event while the selector is active. It records the current hotbar slot
     * before checking the action, so any key event lets clientTick put the slot back if it changes
     * afterwards.
     */
    public static void keyPressed(InputEvent.Key event) {
        if (!isSelectorActive()) {
            return;
        }

        if (event.isCancelable()) {
            event.setCanceled(true);
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
            return;
        }

        restoreHotbarSlot = minecraft.f_91074_.m_150109_().f_35977_;
        if (event.getAction() != 1) {
            return;
        }

        int key = event.getKey();
        // Keys 49 to 57 map to visible positions 0 to 8, matching the labels render draws. For
        // example, key 51 picks the third usable entry, and a key past the last usable entry does
        // nothing.
        if (key < 49 || key > 57) {
            return;
        }

        ItemStack musket = RocketMusket.findAbilityMusket(minecraft.f_91074_);
        List<VisibleAmmo> visibleAmmo = getVisibleAmmo(musket);
        int visibleIndex = key - 49;
        if (visibleIndex >= visibleAmmo.size()) {
            return;
        }

        // Stores the stored-list index, not the visible position, so unusable entries in between
        // are skipped.
        selectedSlot = visibleAmmo.get(visibleIndex).storedIndex();
    }

    /**
     * Cancels mouse button events while the selector is active, so clicks are not processed
     * normally.
     */
    public static void mouseButton(InputEvent.MouseButton.Pre event) {
        if (!isSelectorActive()) {
            return;
        }

        if (event.isCancelable()) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs each client tick. While the selector is active it drains queued clicks; then, if a slot
     * was recorded, it restores that slot and sends ServerboundSetCarriedItemPacket, but only when
     * the current slot differs.
     */
    public static void clientTick() {
        if (isSelectorActive()) {
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.f_91066_ != null) {
                // Swallow queued key clicks so they don't trigger while the selector is open
                for (KeyMapping key : minecraft.f_91066_.f_92059_) {
                    while (key.m_90859_()) {
                    }
                }
            }
        }

        if (restoreHotbarSlot < 0) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null && minecraft.m_91403_() != null
                && minecraft.f_91074_.m_150109_().f_35977_ != restoreHotbarSlot) {
            minecraft.f_91074_.m_150109_().f_35977_ = restoreHotbarSlot;
            minecraft.m_91403_().m_104955_(new ServerboundSetCarriedItemPacket(restoreHotbarSlot));
        }
        // Cleared even when nothing was restored or m_91403_ was null, so a recorded slot lives
        // for at most one tick.
        restoreHotbarSlot = -1;
    }

    /**
     * Firing requires both the key held and flamethrower ammo selected. Heat is added to the
     * client copy before the packet carrying getSelectedSlot() is sent.
     */
    public static void fireFlamethrowerIfHeld(KeyMapping fireKey) {
        if (!fireKey.m_90857_()) {
            flamethrowerFireTicks = 0;
            return;
        }

        if (!isSelectedFlamethrowerAmmo()) {
            flamethrowerFireTicks = 0;
            return;
        }

        // Post-increment means counter 0 fires, 1 to 3 skip and 4 fires again, giving one shot per
        // FLAMETHROWER_FIRE_INTERVAL_TICKS calls.
        if (flamethrowerFireTicks++ % FLAMETHROWER_FIRE_INTERVAL_TICKS == 0) {
            applyClientFlamethrowerHeat();
            ModMessages.sendToServer(new FireRocketC2SPacket(getSelectedSlot()));
        }
    }

    /**
     * While the selected flamethrower is firing, it sets the two ItemInHandRenderer fields named
     * by MAIN_HAND_HEIGHT_FIELD and OLD_MAIN_HAND_HEIGHT_FIELD to 1.0F through reflection.
     * renderHand calls it only for MAIN_HAND events.
     */
    public static void suppressFlamethrowerEquipAnimation(KeyMapping fireKey) {
        if (!isFiringSelectedFlamethrower(fireKey)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91063_ == null) {
            return;
        }

        ItemInHandRenderer renderer = minecraft.f_91063_.f_109055_;
        ObfuscationReflectionHelper.setPrivateValue(ItemInHandRenderer.class, renderer, 1.0F, MAIN_HAND_HEIGHT_FIELD);
        ObfuscationReflectionHelper.setPrivateValue(ItemInHandRenderer.class, renderer, 1.0F, OLD_MAIN_HAND_HEIGHT_FIELD);
    }

    public static void renderHand(RenderHandEvent event, KeyMapping fireKey) {
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        suppressFlamethrowerEquipAnimation(fireKey);
    }

    private static boolean isFiringSelectedFlamethrower(KeyMapping fireKey) {
        return fireKey.m_90857_() && isSelectedFlamethrowerAmmo();
    }

    /**
     * Does nothing if f_91074_ or f_91073_ is null. Otherwise it passes the long from
     * f_91073_.m_46467_() to RocketMusket.addClientFlamethrowerHeat.
     */
    private static void applyClientFlamethrowerHeat() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        ItemStack musket = RocketMusket.findAbilityMusket(minecraft.f_91074_);
        if (!musket.m_41619_()) {
            RocketMusket.addClientFlamethrowerHeat(musket, minecraft.f_91073_.m_46467_());
        }
    }

    /**
     * Uses isAmmoSelectorDown rather than isSelectorActive, so it checks f_91074_ and f_91080_
     * itself. Every scroll that gets past those checks is cancelled, even with one or no usable
     * entries.
     */
    public static void mouseScrolled(InputEvent.MouseScrollingEvent event) {
        if (!ClientSetup.isAmmoSelectorDown()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
            return;
        }

        ItemStack musket = RocketMusket.findAbilityMusket(minecraft.f_91074_);
        List<VisibleAmmo> visibleAmmo = getVisibleAmmo(musket);
        if (visibleAmmo.size() <= 1) {
            event.setCanceled(true);
            return;
        }

        int selectedVisibleIndex = getSelectedVisibleIndex(visibleAmmo);
        // A positive delta steps to the previous entry and any other delta to the next, and
        // floorMod wraps around. With 3 entries at position 0, a positive scroll gives
        // floorMod(-1, 3) = 2, the last entry; an unlisted selectedSlot counts as position 0.
        int direction = event.getScrollDelta() > 0.0D ? -1 : 1;
        selectedSlot = visibleAmmo.get(Math.floorMod(selectedVisibleIndex + direction, visibleAmmo.size())).storedIndex();
        event.setCanceled(true);
    }

    /**
     * Gates key, mouse and tick handling: true only while the selector key is held, f_91074_ is
     * set, f_91080_ is null and an ability musket is found.
     */
    public static boolean isSelectorActive() {
        Minecraft minecraft = Minecraft.m_91087_();
        return ClientSetup.isAmmoSelectorDown()
                && minecraft.f_91074_ != null
                && minecraft.f_91080_ == null
                && !RocketMusket.findAbilityMusket(minecraft.f_91074_).m_41619_();
    }

    /**
     * Normalizes without writing selectedSlot back, then decodes the stored tag at that index and
     * asks RocketMusket whether it is flamethrower ammo.
     */
    public static boolean isSelectedFlamethrowerAmmo() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
            return false;
        }

        ItemStack musket = RocketMusket.findAbilityMusket(minecraft.f_91074_);
        if (musket.m_41619_()) {
            return false;
        }

        ListTag ammo = RocketMusket.getStoredRocketTags(musket);
        int slot = normalizeSelectedSlot(musket, ammo);
        // A normalized slot is either -1 or an index taken from ammo, so this mainly rejects the
        // -1 case.
        if (slot < 0 || slot >= ammo.size()) {
            return false;
        }

        return RocketMusket.isFlamethrowerAmmo(musket, ItemStack.m_41712_((CompoundTag) ammo.get(slot)));
    }

    /**
     * Returns 0.0 for an empty musket or when no stored entry is usable. Otherwise it delegates
     * with the normalized index, leaving selectedSlot unchanged.
     */
    public static float getSelectedAbilityCooldownPercent(ItemStack musket, long gameTime) {
        if (musket.m_41619_()) {
            return 0.0F;
        }

        ListTag ammo = RocketMusket.getStoredRocketTags(musket);
        int slot = normalizeSelectedSlot(musket, ammo);
        if (slot < 0) {
            return 0.0F;
        }

        return RocketMusket.getAbilityCooldownPercent(musket, gameTime, slot);
    }

    /**
     * Draws only while the selector key is held, f_91074_ is set, f_92062_ is false and f_91080_
     * is null. The normalized selection is written back so the highlight and later reads agree.
     */
    public static void render(RenderGuiEvent.Post event) {
        if (!ClientSetup.isAmmoSelectorDown()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || minecraft.f_91080_ != null) {
            return;
        }

        ItemStack musket = RocketMusket.findAbilityMusket(minecraft.f_91074_);
        if (musket.m_41619_()) {
            return;
        }

        List<VisibleAmmo> visibleAmmo = getVisibleAmmo(musket);
        if (visibleAmmo.isEmpty()) {
            return;
        }

        selectedSlot = normalizeSelectedSlot(visibleAmmo);
        VisibleAmmo selectedAmmo = getSelectedVisibleAmmo(visibleAmmo);

        GuiGraphics graphics = event.getGuiGraphics();
        int slotSize = 22;
        int gap = 3;
        // For example, 3 entries give 3*22 + 2*3 = 72 pixels, centred by halving what is left of
        // m_280182_(). Each entry starts 25 pixels after the previous one.
        int width = visibleAmmo.size() * slotSize + (visibleAmmo.size() - 1) * gap;
        int startX = (graphics.m_280182_() - width) / 2;
        int y = 16;

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 250.0F);
        for (int i = 0; i < visibleAmmo.size(); i++) {
            VisibleAmmo visible = visibleAmmo.get(i);
            ItemStack stack = visible.stack();
            int x = startX + i * (slotSize + gap);
            boolean selected = visible.storedIndex() == selectedSlot;
            int borderColor = selected ? 0xFFFFD15A : 0xAAE6E6E6;
            int fillColor = selected ? 0xAA2A2418 : 0x88815155;

            graphics.m_280509_(x, y, x + slotSize, y + slotSize, 0xAA000000);
            graphics.m_280509_(x + 1, y + 1, x + slotSize - 1, y + slotSize - 1, fillColor);
            graphics.m_280637_(x, y, slotSize, slotSize, borderColor);
            graphics.m_280480_(stack, x + 3, y + 3);
            graphics.m_280370_(minecraft.f_91062_, stack, x + 3, y + 3);
            // The label is the visible position plus one, matching key 49 plus that position in
            // keyPressed.
            graphics.m_280056_(minecraft.f_91062_, Integer.toString(i + 1), x + 2, y + 2, 0xFFFFFFFF, true);
        }
        // The name is centred on its own width, one line below the row at textY = 16 + 22 + 6 =
        // 44.
        if (selectedAmmo != null) {
            Component name = selectedAmmo.stack().m_41786_();
            int textWidth = minecraft.f_91062_.m_92852_(name);
            int textX = (graphics.m_280182_() - textWidth) / 2;
            int textY = y + slotSize + 6;
            graphics.m_280614_(minecraft.f_91062_, name, textX, textY, 0xFFFFFFFF, true);
        }
        graphics.m_280168_().m_85849_();
    }

    private static int normalizeSelectedSlot(ItemStack musket, ListTag ammo) {
        return normalizeSelectedSlot(getVisibleAmmo(musket, ammo));
    }

    /**
     * Keeps selectedSlot if it is the stored index of a usable entry, otherwise returns the first
     * usable entry's stored index, or -1 when there is none. For example, stored [A, B, C] with B
     * unusable gives visible indices 0 and 2, so a selectedSlot of 1 becomes 0. It never writes
     * selectedSlot itself.
     */
    private static int normalizeSelectedSlot(List<VisibleAmmo> visibleAmmo) {
        if (visibleAmmo.isEmpty()) {
            return -1;
        }

        for (VisibleAmmo visible : visibleAmmo) {
            if (visible.storedIndex() == selectedSlot) {
                return selectedSlot;
            }
        }

        return visibleAmmo.get(0).storedIndex();
    }

    /**
     * Converts selectedSlot to a position in the visible list and falls back to 0 when it is not
     * found.
     */
    private static int getSelectedVisibleIndex(List<VisibleAmmo> visibleAmmo) {
        for (int i = 0; i < visibleAmmo.size(); i++) {
            if (visibleAmmo.get(i).storedIndex() == selectedSlot) {
                return i;
            }
        }
        return 0;
    }

    private static VisibleAmmo getSelectedVisibleAmmo(List<VisibleAmmo> visibleAmmo) {
        for (VisibleAmmo visible : visibleAmmo) {
            if (visible.storedIndex() == selectedSlot) {
                return visible;
            }
        }
        return null;
    }

    private static List<VisibleAmmo> getVisibleAmmo(ItemStack musket) {
        return getVisibleAmmo(musket, RocketMusket.getStoredRocketTags(musket));
    }

    /**
     * Decodes every stored tag into an ItemStack and keeps only those that
     * RocketMusket.canUseAsAbilityAmmo accepts, each paired with its original index.
     */
    private static List<VisibleAmmo> getVisibleAmmo(ItemStack musket, ListTag ammo) {
        List<VisibleAmmo> visibleAmmo = new ArrayList<>();
        for (int i = 0; i < ammo.size(); i++) {
            ItemStack stack = ItemStack.m_41712_((CompoundTag) ammo.get(i));
            if (RocketMusket.canUseAsAbilityAmmo(musket, stack)) {
                visibleAmmo.add(new VisibleAmmo(i, stack));
            }
        }
        return visibleAmmo;
    }

    /**
     * storedIndex is the position in the stored tag list; the record's position in the filtered
     * list is what the player sees numbered.
     */
    private record VisibleAmmo(int storedIndex, ItemStack stack) {
    }
}
