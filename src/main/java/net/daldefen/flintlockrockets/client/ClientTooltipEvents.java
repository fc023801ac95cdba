/*
 * Adds this mod's tooltip content for upgrade items and for muskets. When an upgrade item is
 * hovered, itemTooltip adds lines in a fixed order: a bonus line, an optional description line,
 * numbered stat lines, then a verdict on whether the item fits the musket the player holds. For a
 * musket, gatherTooltipComponents adds a row of icons for its installed upgrades and, if it stores
 * ammo, a component that lists the stored stacks and its slot count. UpgradeKind connects each
 * upgrade item to the flags the compatibility checks use. Adding an upgrade means updating every
 * per-item chain here.
 */
package net.daldefen.flintlockrockets.client;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;

import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.registry.ModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

/**
 * Stateless holder of static event handlers; the only fields are constant styles shared by every
 * tooltip line it adds.
 */
public class ClientTooltipEvents {
    /**
     * Each style is built from the same base style with one colour and the same boolean setting,
     * so the kinds of line differ only by colour.
     */
    private static final Style UPGRADE_STYLE = Style.f_131099_.m_131140_(ChatFormatting.GOLD).m_131155_(false);
    private static final Style DESCRIPTION_STYLE = Style.f_131099_.m_131140_(ChatFormatting.DARK_PURPLE).m_131155_(false);
    private static final Style BONUS_STYLE = Style.f_131099_.m_131140_(ChatFormatting.GRAY).m_131155_(false);
    private static final Style STAT_STYLE = Style.f_131099_.m_131140_(ChatFormatting.BLUE).m_131155_(false);
    private static final Style COMPATIBLE_STYLE = Style.f_131099_.m_131140_(ChatFormatting.GREEN).m_131155_(false);
    private static final Style INCOMPATIBLE_STYLE = Style.f_131099_.m_131140_(ChatFormatting.RED).m_131155_(false);

    /**
     * Each if block adds that item's lines in order. The compatibility verdict goes after all item
     * lines, and the upgrades header goes last.
     */
    public static void itemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Worked out once before any lines are added; null for any stack that is not one of the
        // upgrade items, which turns the compatibility step into a no-op.
        UpgradeKind upgradeKind = getUpgradeKind(stack);

        if (stack.m_150930_(ModItems.FLINTLOCK_LAUNCHER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.flintlock_launcher_upgrade.bonus").m_6270_(BONUS_STYLE));
            // The count is how many numbered stat keys to request; here 2 adds keys ending in
            // stat1 and stat2.
            addStats(event, "flintlock_launcher_upgrade", 2);
        }
        if (stack.m_150930_(ModItems.INCENDIARY_MUNITIONS_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.incendiary_munitions_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "incendiary_munitions_upgrade", 3);
        }
        if (stack.m_150930_(ModItems.SOCKET_BAYONET_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.socket_bayonet_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "socket_bayonet_upgrade", 4);
        }
        if (stack.m_150930_(ModItems.VOID_REACH_UPGRADE.get())) {
            // Three upgrades (void reach, grenade launcher, arcane conduit) get a purple
            // description line, and each one comes before the bonus line.
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.void_reach_upgrade.description").m_6270_(DESCRIPTION_STYLE));
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.void_reach_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "void_reach_upgrade", 5);
        }
        if (stack.m_150930_(ModItems.WALL_GUN_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.wall_gun_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "wall_gun_upgrade", 5);
        }
        if (stack.m_150930_(ModItems.GRENADE_LAUNCHER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.grenade_launcher_upgrade.description").m_6270_(DESCRIPTION_STYLE));
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.grenade_launcher_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "grenade_launcher_upgrade", 2);
        }
        if (stack.m_150930_(ModItems.STOCK_MOUNTED_POUCH_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.stock_mounted_pouch_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "stock_mounted_pouch_upgrade", 1);
        }
        if (stack.m_150930_(ModItems.ARCANE_CONDUIT_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.arcane_conduit_upgrade.description").m_6270_(DESCRIPTION_STYLE));
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.arcane_conduit_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "arcane_conduit_upgrade", 7);
        }
        if (stack.m_150930_(ModItems.MOBILE_DISPENSER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.mobile_dispenser_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "mobile_dispenser_upgrade", 2);
        }
        if (stack.m_150930_(ModItems.SUPERPOSITIONAL_RECEIVER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.superpositional_receiver_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "superpositional_receiver_upgrade", 1);
        }
        if (stack.m_150930_(ModItems.GUNSHIELD_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.gunshield_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "gunshield_upgrade", 2);
        }
        if (stack.m_150930_(ModItems.FLAMETHROWER_NOZZLE_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.flamethrower_nozzle_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "flamethrower_nozzle_upgrade", 4);
        }
        // A vanilla item serves as the aquatic upgrade, so its tooltip gains these lines wherever
        // it appears, not only near a musket.
        if (stack.m_150930_(Items.f_42716_)) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.aquatic_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "aquatic_upgrade", 1);
        }
        if (stack.m_150930_(Items.f_42747_)) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.totem_safety_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "totem_safety_upgrade", 1);
        }
        // The other mod's blunderbuss item serves as the copper pellets upgrade and gets these
        // lines on its own tooltip.
        if (stack.m_150930_(ewewukek.musketmod.Items.BLUNDERBUSS)) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.copper_pellets_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "copper_pellets_upgrade", 3);
        }
        if (stack.m_150930_(ModItems.FLARE_LAUNCHER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.flare_launcher_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "flare_launcher_upgrade", 3);
        }
        if (stack.m_150930_(ModItems.RESONANCE_CHAMBER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.resonance_chamber_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "resonance_chamber_upgrade", 3);
        }
        if (stack.m_150930_(ModItems.AUTOLOADER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.autoloader_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "autoloader_upgrade", 3);
        }
        if (stack.m_150930_(ModItems.RANGEFINDER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.rangefinder_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "rangefinder_upgrade", 3);
        }

        addUpgradeCompatibility(event, upgradeKind);

        // The header line is added only when the hovered stack itself has an installed upgrade;
        // every other stack stops here.
        if (!RocketMusket.hasAnyUpgrade(stack)) {
            return;
        }

        event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.upgrades").m_6270_(UPGRADE_STYLE));
    }

    /**
     * Builds keys of the form tooltip.flintlockrockets.<basePath>.stat<i> for i from 1 to count,
     * all in the stat colour; a count of 0 adds nothing. Example: incendiary_munitions_upgrade
     * with 3 adds stat1, stat2 and stat3.
     */
    private static void addStats(ItemTooltipEvent event, String basePath, int count) {
        for (int i = 1; i <= count; i++) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets." + basePath + ".stat" + i).m_6270_(STAT_STYLE));
        }
    }

    /**
     * Adds exactly one green or red line, or nothing at all when the stack is not an upgrade or
     * the player holds no supported musket in either hand.
     */
    private static void addUpgradeCompatibility(ItemTooltipEvent event, UpgradeKind upgradeKind) {
        if (upgradeKind == null) {
            return;
        }

        ItemStack musket = findHeldMusket(event.getEntity());
        if (musket.m_41619_()) {
            return;
        }

        // A null reason means every check passed, so the upgrade is shown as compatible.
        String reason = getIncompatibilityReason(musket, upgradeKind);
        if (reason == null) {
            event.getToolTip().add(Component.m_237115_("tooltip.flintlockrockets.compatible_with_held_musket").m_6270_(COMPATIBLE_STYLE));
        } else {
            // The reason key is translated on its own and passed as an argument into the
            // incompatible message.
            event.getToolTip().add(Component.m_237110_("tooltip.flintlockrockets.incompatible_with_held_musket", Component.m_237115_(reason)).m_6270_(INCOMPATIBLE_STYLE));
        }
    }

    /**
     * Checks the main hand first, so a supported musket there wins over one in the off hand. It
     * returns the empty stack instead of null, so the caller tests for emptiness.
     */
    private static ItemStack findHeldMusket(Player player) {
        if (player == null) {
            return ItemStack.f_41583_;
        }

        ItemStack mainHand = player.m_21205_();
        if (RocketMusket.isSupportedMusket(mainHand)) {
            return mainHand;
        }

        ItemStack offHand = player.m_21206_();
        if (RocketMusket.isSupportedMusket(offHand)) {
            return offHand;
        }

        return ItemStack.f_41583_;
    }

    /**
     * Returns a translation key for the first failed rule, in this order: bayonet, already
     * installed, incendiary prerequisite, ability limit. Example: a socket bayonet checked against
     * a musket without the bayonet item reports requires_bayonet, even if another rule would also
     * fail.
     */
    private static String getIncompatibilityReason(ItemStack musket, UpgradeKind upgradeKind) {
        if (upgradeKind.requiresBayonet && !musket.m_150930_(ewewukek.musketmod.Items.MUSKET_WITH_BAYONET)) {
            return "tooltip.flintlockrockets.incompatible.reason.requires_bayonet";
        }

        if (hasUpgrade(musket, upgradeKind)) {
            return "tooltip.flintlockrockets.incompatible.reason.already_installed";
        }

        // Incendiary munitions rely on canReceiveIncendiary for the musket rather than on a flag
        // in the enum.
        if (upgradeKind == UpgradeKind.INCENDIARY && !RocketMusket.canReceiveIncendiary(musket)) {
            return "tooltip.flintlockrockets.incompatible.reason.requires_launcher";
        }

        // An ability upgrade is refused once the musket has one or more ability upgrades, unless
        // the superpositional receiver is installed. Example: a count of 1 and no receiver gives
        // requires_superpositional_receiver. An ability that is already installed is caught by the
        // earlier check and reports already_installed instead.
        if (upgradeKind.ability && RocketMusket.getAbilityUpgradeCount(musket) > 0 && !RocketMusket.isSuperpositionalReceiver(musket)) {
            return "tooltip.flintlockrockets.incompatible.reason.requires_superpositional_receiver";
        }

        return null;
    }

    /**
     * A switch expression over an enum with no default must cover every constant, so adding an
     * UpgradeKind without a case here fails to compile. LAUNCHER maps to isUpgraded rather than to
     * a method named after it.
     */
    private static boolean hasUpgrade(ItemStack musket, UpgradeKind upgradeKind) {
        return switch (upgradeKind) {
            case LAUNCHER -> RocketMusket.isUpgraded(musket);
            case INCENDIARY -> RocketMusket.isIncendiary(musket);
            case SOCKET_BAYONET -> RocketMusket.isSocketBayonet(musket);
            case VOID_REACH -> RocketMusket.isVoidReach(musket);
            case AQUATIC -> RocketMusket.isAquatic(musket);
            case WALL_GUN -> RocketMusket.isWallGun(musket);
            case GRENADE_LAUNCHER -> RocketMusket.isGrenadeLauncher(musket);
            case STOCK_MOUNTED_POUCH -> RocketMusket.isStockMountedPouch(musket);
            case ARCANE_CONDUIT -> RocketMusket.isArcaneConduit(musket);
            case MOBILE_DISPENSER -> RocketMusket.isMobileDispenser(musket);
            case TOTEM_SAFETY -> RocketMusket.isTotemSafety(musket);
            case COPPER_PELLETS -> RocketMusket.isCopperPellets(musket);
            case FLAMETHROWER -> RocketMusket.isFlamethrower(musket);
            case SUPERPOSITIONAL_RECEIVER -> RocketMusket.isSuperpositionalReceiver(musket);
            case FLARE_LAUNCHER -> RocketMusket.isFlareLauncher(musket);
            case RESONANCE_CHAMBER -> RocketMusket.isResonanceChamber(musket);
            case AUTOLOADER -> RocketMusket.isAutoloader(musket);
            case RANGEFINDER -> RocketMusket.isRangefinder(musket);
            case GUNSHIELD -> RocketMusket.isGunshield(musket);
        };
    }

    /**
     * The icon row and the ammo component are decided separately, so a musket can get either, both
     * or neither. Both are added as the component side of the Either.
     */
    public static void gatherTooltipComponents(RenderTooltipEvent.GatherComponents event) {
        ItemStack stack = event.getItemStack();
        if (RocketMusket.hasAnyUpgrade(stack)) {
            event.getTooltipElements().add(Either.right(new UpgradeIconsTooltip(getUpgradeIcons(stack))));
        }

        if (!RocketMusket.hasAmmoStorage(stack)) {
            return;
        }

        List<ItemStack> items = new ArrayList<>();
        // Each stored tag is read back as a compound and turned into a stack. Empty results are
        // dropped, so the list can be shorter than the slot count passed beside it.
        for (Tag tag : RocketMusket.getStoredRocketTags(stack)) {
            ItemStack stored = ItemStack.m_41712_((CompoundTag) tag);
            if (!stored.m_41619_()) {
                items.add(stored);
            }
        }

        event.getTooltipElements().add(Either.right(new AmmoStorageTooltip(items, RocketMusket.getStorageSlots(stack))));
    }

    /**
     * The order of these checks sets the left-to-right order of the icons. Each upgrade is shown
     * as the item that installs it, including the vanilla items and the blunderbuss.
     */
    private static List<ItemStack> getUpgradeIcons(ItemStack stack) {
        List<ItemStack> icons = new ArrayList<>();
        if (RocketMusket.isUpgraded(stack)) {
            icons.add(new ItemStack(ModItems.FLINTLOCK_LAUNCHER_UPGRADE.get()));
        }
        if (RocketMusket.isIncendiary(stack)) {
            icons.add(new ItemStack(ModItems.INCENDIARY_MUNITIONS_UPGRADE.get()));
        }
        if (RocketMusket.isSocketBayonet(stack)) {
            icons.add(new ItemStack(ModItems.SOCKET_BAYONET_UPGRADE.get()));
        }
        if (RocketMusket.isVoidReach(stack)) {
            icons.add(new ItemStack(ModItems.VOID_REACH_UPGRADE.get()));
        }
        if (RocketMusket.isAquatic(stack)) {
            icons.add(new ItemStack(Items.f_42716_));
        }
        if (RocketMusket.isWallGun(stack)) {
            icons.add(new ItemStack(ModItems.WALL_GUN_UPGRADE.get()));
        }
        if (RocketMusket.isGrenadeLauncher(stack)) {
            icons.add(new ItemStack(ModItems.GRENADE_LAUNCHER_UPGRADE.get()));
        }
        if (RocketMusket.isStockMountedPouch(stack)) {
            icons.add(new ItemStack(ModItems.STOCK_MOUNTED_POUCH_UPGRADE.get()));
        }
        if (RocketMusket.isArcaneConduit(stack)) {
            icons.add(new ItemStack(ModItems.ARCANE_CONDUIT_UPGRADE.get()));
        }
        if (RocketMusket.isMobileDispenser(stack)) {
            icons.add(new ItemStack(ModItems.MOBILE_DISPENSER_UPGRADE.get()));
        }
        if (RocketMusket.isTotemSafety(stack)) {
            icons.add(new ItemStack(Items.f_42747_));
        }
        if (RocketMusket.isCopperPellets(stack)) {
            icons.add(new ItemStack(ewewukek.musketmod.Items.BLUNDERBUSS));
        }
        if (RocketMusket.isFlamethrower(stack)) {
            icons.add(new ItemStack(ModItems.FLAMETHROWER_NOZZLE_UPGRADE.get()));
        }
        if (RocketMusket.isSuperpositionalReceiver(stack)) {
            icons.add(new ItemStack(ModItems.SUPERPOSITIONAL_RECEIVER_UPGRADE.get()));
        }
        if (RocketMusket.isGunshield(stack)) {
            icons.add(new ItemStack(ModItems.GUNSHIELD_UPGRADE.get()));
        }
        if (RocketMusket.isFlareLauncher(stack)) {
            icons.add(new ItemStack(ModItems.FLARE_LAUNCHER_UPGRADE.get()));
        }
        if (RocketMusket.isResonanceChamber(stack)) {
            icons.add(new ItemStack(ModItems.RESONANCE_CHAMBER_UPGRADE.get()));
        }
        if (RocketMusket.isAutoloader(stack)) {
            icons.add(new ItemStack(ModItems.AUTOLOADER_UPGRADE.get()));
        }
        if (RocketMusket.isRangefinder(stack)) {
            icons.add(new ItemStack(ModItems.RANGEFINDER_UPGRADE.get()));
        }
        return icons;
    }

    /**
     * The first match wins, and null means the stack is not an upgrade item. The items it covers
     * match the per-item blocks in itemTooltip.
     */
    private static UpgradeKind getUpgradeKind(ItemStack stack) {
        if (stack.m_150930_(ModItems.FLINTLOCK_LAUNCHER_UPGRADE.get())) return UpgradeKind.LAUNCHER;
        if (stack.m_150930_(ModItems.INCENDIARY_MUNITIONS_UPGRADE.get())) return UpgradeKind.INCENDIARY;
        if (stack.m_150930_(ModItems.SOCKET_BAYONET_UPGRADE.get())) return UpgradeKind.SOCKET_BAYONET;
        if (stack.m_150930_(ModItems.VOID_REACH_UPGRADE.get())) return UpgradeKind.VOID_REACH;
        if (stack.m_150930_(Items.f_42716_)) return UpgradeKind.AQUATIC;
        if (stack.m_150930_(ModItems.WALL_GUN_UPGRADE.get())) return UpgradeKind.WALL_GUN;
        if (stack.m_150930_(ModItems.GRENADE_LAUNCHER_UPGRADE.get())) return UpgradeKind.GRENADE_LAUNCHER;
        if (stack.m_150930_(ModItems.STOCK_MOUNTED_POUCH_UPGRADE.get())) return UpgradeKind.STOCK_MOUNTED_POUCH;
        if (stack.m_150930_(ModItems.ARCANE_CONDUIT_UPGRADE.get())) return UpgradeKind.ARCANE_CONDUIT;
        if (stack.m_150930_(ModItems.MOBILE_DISPENSER_UPGRADE.get())) return UpgradeKind.MOBILE_DISPENSER;
        if (stack.m_150930_(Items.f_42747_)) return UpgradeKind.TOTEM_SAFETY;
        if (stack.m_150930_(ewewukek.musketmod.Items.BLUNDERBUSS)) return UpgradeKind.COPPER_PELLETS;
        if (stack.m_150930_(ModItems.SUPERPOSITIONAL_RECEIVER_UPGRADE.get())) return UpgradeKind.SUPERPOSITIONAL_RECEIVER;
        if (stack.m_150930_(ModItems.GUNSHIELD_UPGRADE.get())) return UpgradeKind.GUNSHIELD;
        if (stack.m_150930_(ModItems.FLAMETHROWER_NOZZLE_UPGRADE.get())) return UpgradeKind.FLAMETHROWER;
        if (stack.m_150930_(ModItems.AUTOLOADER_UPGRADE.get())) return UpgradeKind.AUTOLOADER;
        if (stack.m_150930_(ModItems.RANGEFINDER_UPGRADE.get())) return UpgradeKind.RANGEFINDER;
        if (stack.m_150930_(ModItems.FLARE_LAUNCHER_UPGRADE.get())) return UpgradeKind.FLARE_LAUNCHER;
        if (stack.m_150930_(ModItems.RESONANCE_CHAMBER_UPGRADE.get())) return UpgradeKind.RESONANCE_CHAMBER;
        return null;
    }

    /**
     * The first flag marks ability upgrades, which count toward the one-ability limit; LAUNCHER,
     * GRENADE_LAUNCHER, MOBILE_DISPENSER, COPPER_PELLETS, FLAMETHROWER, FLARE_LAUNCHER and
     * RESONANCE_CHAMBER set it. The second flag is set only for SOCKET_BAYONET.
     */
    private enum UpgradeKind {
        LAUNCHER(true, false),
        INCENDIARY(false, false),
        SOCKET_BAYONET(false, true),
        VOID_REACH(false, false),
        AQUATIC(false, false),
        WALL_GUN(false, false),
        GRENADE_LAUNCHER(true, false),
        STOCK_MOUNTED_POUCH(false, false),
        ARCANE_CONDUIT(false, false),
        MOBILE_DISPENSER(true, false),
        TOTEM_SAFETY(false, false),
        COPPER_PELLETS(true, false),
        FLAMETHROWER(true, false),
        SUPERPOSITIONAL_RECEIVER(false, false),
        FLARE_LAUNCHER(true, false),
        RESONANCE_CHAMBER(true, false),
        AUTOLOADER(false, false),
        RANGEFINDER(false, false),
        GUNSHIELD(false, false);

        private final boolean ability;
        private final boolean requiresBayonet;

        UpgradeKind(boolean ability, boolean requiresBayonet) {
            this.ability = ability;
            this.requiresBayonet = requiresBayonet;
        }
    }
}
