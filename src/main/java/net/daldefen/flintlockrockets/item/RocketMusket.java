/*
 * Keeps every musket upgrade, and the state each upgrade needs, as keys in the item stack's
 * compound tag, and turns stored ammo into ability shots on the server. Each upgrade has an is/add
 * pair over one boolean key, and the add methods also strip a generated custom name. Stored ammo
 * is a list of serialised item stacks; tryInsertRockets and the remove methods edit that list and
 * setStoredRocketTags writes it back. fireRocket takes the main-hand musket, picks a stored slot
 * through abilityTypeFor and the per-ability cooldown ticks, and takes one item. It then runs the
 * pellet, flamethrower, signal, shard or thrown-projectile path and charges durability and
 * cooldown. Spawned projectiles carry marker keys in their persistent data, which the matching
 * is...Projectile getters read back.
 */
package net.daldefen.flintlockrockets.item;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.Config;
import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Items;
import ewewukek.musketmod.Sounds;

import net.daldefen.flintlockrockets.FlintlockRocketsConfig;
import net.daldefen.flintlockrockets.event.RangefinderUpgrade;
import net.daldefen.flintlockrockets.event.SignalAbilities;
import net.daldefen.flintlockrockets.registry.ModSounds;
import net.daldefen.flintlockrockets.registry.SignalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.ThrownExperienceBottle;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.EggItem;
import net.minecraft.world.item.EnderpearlItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ExperienceBottleItem;
import net.minecraft.world.item.FireworkRocketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SnowballItem;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class RocketMusket {
    /**
     * Boolean key for the rocket-launcher upgrade; isUpgraded, canLoadAmmo, abilityTypeFor and
     * getStorageSlots all depend on it.
     */
    private static final String UPGRADED_TAG = "FlintlockRocketsUpgraded";
    private static final String INCENDIARY_TAG = "FlintlockRocketsIncendiary";
    private static final String SOCKET_BAYONET_TAG = "FlintlockRocketsSocketBayonet";
    private static final String VOID_REACH_TAG = "FlintlockRocketsVoidReach";
    private static final String AQUATIC_TAG = "FlintlockRocketsAquatic";
    private static final String WALL_GUN_TAG = "FlintlockRocketsWallGun";
    private static final String GRENADE_LAUNCHER_TAG = "FlintlockRocketsGrenadeLauncher";
    private static final String STOCK_MOUNTED_POUCH_TAG = "FlintlockRocketsStockMountedPouch";
    private static final String ARCANE_CONDUIT_TAG = "FlintlockRocketsArcaneConduit";
    /**
     * Older key for the conduit flag: isArcaneConduit still accepts it, but addArcaneConduit only
     * ever writes ARCANE_CONDUIT_TAG.
     */
    private static final String LEGACY_ENCHANTMENT_CONDUIT_TAG = "FlintlockRocketsEnchantmentConduit";
    private static final String MOBILE_DISPENSER_TAG = "FlintlockRocketsMobileDispenser";
    private static final String TOTEM_SAFETY_TAG = "FlintlockRocketsTotemSafety";
    private static final String COPPER_PELLETS_TAG = "FlintlockRocketsCopperPellets";
    private static final String FLAMETHROWER_TAG = "FlintlockRocketsFlamethrower";
    private static final String SUPERPOSITIONAL_RECEIVER_TAG = "FlintlockRocketsSuperpositionalReceiver";
    private static final String GUNSHIELD_TAG = "FlintlockRocketsGunshield";
    /**
     * The keys from here to INCENDIARY_FLAME_DAMAGE_TAG go into a spawned projectile's persistent
     * data, not into the musket's tag.
     */
    private static final String VOID_REACH_PROJECTILE_TAG = "FlintlockRocketsVoidReachProjectile";
    private static final String WALL_GUN_PROJECTILE_TAG = "FlintlockRocketsWallGunProjectile";
    private static final String TOTEM_SAFETY_PROJECTILE_TAG = "FlintlockRocketsTotemSafetyProjectile";
    private static final String COPPER_ARMOR_PIERCING_PROJECTILE_TAG = "FlintlockRocketsCopperArmorPiercingProjectile";
    private static final String FIRE_CHARGE_PROJECTILE_TAG = "FlintlockRocketsFireChargeProjectile";
    private static final String MOBILE_DISPENSER_PAYLOAD_TAG = "FlintlockRocketsMobileDispenserPayload";
    private static final String INCENDIARY_PROJECTILE_TAG = "FlintlockRocketsIncendiaryProjectile";
    private static final String INCENDIARY_IMPACT_APPLIED_TAG = "FlintlockRocketsIncendiaryImpactApplied";
    private static final String INCENDIARY_FLAME_SECONDS_TAG = "FlintlockRocketsIncendiaryFlameSeconds";
    private static final String INCENDIARY_FLAME_DAMAGE_TAG = "FlintlockRocketsIncendiaryFlameDamage";
    /**
     * These three are prefixes: an AbilityType tagSuffix is appended, so each ability keeps its
     * own next-use tick, start tick and cooldown length.
     */
    private static final String NEXT_ABILITY_USE_TICK_TAG = "FlintlockRocketsNextAbilityUseTick";
    private static final String ABILITY_COOLDOWN_START_TICK_TAG = "FlintlockRocketsAbilityCooldownStartTick";
    private static final String ABILITY_COOLDOWN_TICKS_TAG = "FlintlockRocketsAbilityCooldownTicks";
    /**
     * Flamethrower heat state on the musket: current heat, the tick of the last heat update, the
     * end of the no-cooling window, and an overheated lock flag.
     */
    private static final String FLAMETHROWER_HEAT_TAG = "FlintlockRocketsFlamethrowerHeat";
    private static final String FLAMETHROWER_LAST_HEAT_TICK_TAG = "FlintlockRocketsFlamethrowerLastHeatTick";
    private static final String FLAMETHROWER_COOLING_DELAY_UNTIL_TICK_TAG =
            "FlintlockRocketsFlamethrowerCoolingDelayUntilTick";
    private static final String FLAMETHROWER_OVERHEATED_TAG = "FlintlockRocketsFlamethrowerOverheated";
    /**
     * Fractional wall-gun bonus ticks carried from one recharge call to the next, stored as a
     * double.
     */
    private static final String WALL_GUN_RECHARGE_REMAINDER_TAG =
            "FlintlockRocketsWallGunRechargeRemainder";
    /**
     * Single-compound form of stored ammo; getStoredRocketTags moves it into the ROCKETS_TAG list
     * when read, and setStoredRocketTags always deletes it.
     */
    private static final String ROCKET_TAG = "FlintlockRocketsStoredRocket";
    private static final String ROCKETS_TAG = "FlintlockRocketsStoredRockets";
    /**
     * Index of the next ModSounds.ROCKET_SHOOT_SOUNDS entry, kept on the musket so successive
     * rocket shots cycle through the sounds.
     */
    private static final String NEXT_SOUND_TAG = "FlintlockRocketsNextRocketSound";
    /**
     * Each launcher-type upgrade adds this many storage slots in getStorageSlots; the pouch adds
     * STOCK_MOUNTED_POUCH_AMMO_SLOTS instead.
     */
    private static final int AMMO_SLOTS_PER_LAUNCHER = 1;
    private static final int STOCK_MOUNTED_POUCH_AMMO_SLOTS = 2;
    /**
     * Weight of a full storage, used both for the bundle tooltip and as the 13-pixel bar scale;
     * getStoredAmmoUnits splits it evenly across slots.
     */
    private static final int BUNDLE_TOOLTIP_MAX_WEIGHT = 64;
    private static final int ABILITY_DURABILITY_DAMAGE = 2;
    private static final float FIRE_CHARGE_SPEED = 0.9F;
    private static final float WALL_GUN_FIRE_CHARGE_SPEED = 1.15F;
    /**
     * Pitch offset given to fire charges at launch so they arc; potions and experience bottles use
     * -20 in projectileBehavior instead.
     */
    private static final float FIRE_CHARGE_UPWARD_ANGLE = -12.0F;
    private static final float ROCKET_SPEED = 1.6F;
    private static final float WALL_GUN_ROCKET_SPEED = 2.0F;
    /**
     * Added to the Flight value of a rocket's Fireworks compound when a braced wall gun fires it.
     */
    private static final int WALL_GUN_ROCKET_FLIGHT_BONUS = 1;
    private static final float MOBILE_DISPENSER_PROJECTILE_SPEED = 1.8F;
    private static final float MOBILE_DISPENSER_POTION_SPEED = 0.7F;
    private static final float FIRE_CHARGE_INACCURACY = 0.25F;
    /**
     * Damage factor applied in fireCopperPellets for one specific copper item only.
     */
    private static final float RAW_COPPER_PELLET_DAMAGE_MULTIPLIER = 0.85F;
    private static final float FLAMETHROWER_RANGE = 6.0F;
    private static final float WALL_GUN_FLAMETHROWER_RANGE_BONUS = 2.0F;

    /**
     * Smallest dot product allowed between the aim and the direction to a target; 0.72 gives a
     * cone half-angle of about 44 degrees.
     */
    private static final double FLAMETHROWER_CONE_DOT = 0.72D;
    private static final float FLAMETHROWER_DAMAGE = 3.0F;
    /**
     * With Totem Safety, friendly mobs in the cone heal by the same amount other targets would
     * lose.
     */
    private static final float FLAMETHROWER_HEALING = FLAMETHROWER_DAMAGE;
    private static final int FLAMETHROWER_FIRE_SECONDS = 4;
    /**
     * Heat scale: each burst adds 8, capped at 100, so from cold 12 bursts reach 96 and the 13th
     * reaches 100 and overheats. Cooling at 1 per tick only starts 60 ticks after the latest
     * burst.
     */
    private static final int FLAMETHROWER_MAX_HEAT = 100;
    private static final int FLAMETHROWER_HEAT_PER_BURST = 8;
    private static final int FLAMETHROWER_COOLING_PER_TICK = 1;
    private static final int FLAMETHROWER_COOLING_DELAY_TICKS = 60;

    /**
     * Only static members; the private constructor keeps the class from being instantiated.
     */
    private RocketMusket() {
    }

    /**
     * Reads the launcher flag. On a stack that has it, the call also strips a generated name, so
     * even this check can change the stack's tag.
     */
    public static boolean isUpgraded(ItemStack stack) {
        boolean upgraded = isSupportedMusket(stack) && stack.m_41782_() && stack.m_41784_().m_128471_(UPGRADED_TAG);
        if (upgraded) {
            removeGeneratedFlintlockName(stack);
        }
        return upgraded;
    }

    /**
     * Only the plain musket and the bayonet musket count. Every is... check builds on this, so a
     * flag set on any other item reads as false.
     */
    public static boolean isSupportedMusket(ItemStack stack) {
        return stack.m_150930_(Items.MUSKET) || stack.m_150930_(Items.MUSKET_WITH_BAYONET);
    }

    public static boolean isIncendiary(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41784_().m_128471_(INCENDIARY_TAG);
    }

    /**
     * Incendiary needs a launcher that fires rockets or grenades: the base launcher upgrade or the
     * grenade launcher.
     */
    public static boolean canReceiveIncendiary(ItemStack stack) {
        return isSupportedMusket(stack) && (isUpgraded(stack) || isGrenadeLauncher(stack));
    }

    /**
     * Writes the flag without checking the item type or any prerequisite, then strips a generated
     * name; canReceiveIncendiary is the separate test for this upgrade.
     */
    public static void addIncendiary(ItemStack stack) {
        stack.m_41784_().m_128379_(INCENDIARY_TAG, true);
        removeGeneratedFlintlockName(stack);
    }

    /**
     * Unlike the other checks, this one requires the bayonet musket item itself, so the flag on a
     * plain musket reads as false.
     */
    public static boolean isSocketBayonet(ItemStack stack) {
        return stack.m_150930_(Items.MUSKET_WITH_BAYONET) && stack.m_41782_() && stack.m_41784_().m_128471_(SOCKET_BAYONET_TAG);
    }

    public static void addSocketBayonet(ItemStack stack) {
        stack.m_41784_().m_128379_(SOCKET_BAYONET_TAG, true);
        removeGeneratedFlintlockName(stack);
    }

    public static boolean isVoidReach(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41784_().m_128471_(VOID_REACH_TAG);
    }

    public static void addVoidReach(ItemStack stack) {
        stack.m_41784_().m_128379_(VOID_REACH_TAG, true);
        removeGeneratedFlintlockName(stack);
    }

    public static boolean isAquatic(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41784_().m_128471_(AQUATIC_TAG);
    }

    public static void addAquatic(ItemStack stack) {
        stack.m_41784_().m_128379_(AQUATIC_TAG, true);
        removeGeneratedFlintlockName(stack);
    }

    public static boolean isWallGun(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41784_().m_128471_(WALL_GUN_TAG);
    }

    /**
     * Takes a horizontal facing from the yaw and checks the block one step that way at foot level.
     * The 0.1 lift keeps a foot height just under a whole number from landing in the floor block.
     * The player counts as braced when the m_83281_ test on that block's shape is false.
     */
    public static boolean isWallGunBraced(Player player) {
        Direction facing = Direction.m_122364_(player.m_146908_());
        BlockPos coverPos = BlockPos.m_274561_(
                player.m_20185_(),
                player.m_20186_() + 0.1D,
                player.m_20189_()
        ).m_121945_(facing);
        BlockState cover = player.m_9236_().m_8055_(coverPos);
        return !cover.m_60812_(player.m_9236_(), coverPos).m_83281_();
    }

    public static void addWallGun(ItemStack stack) {
        stack.m_41784_().m_128379_(WALL_GUN_TAG, true);
        removeGeneratedFlintlockName(stack);
    }

    public static boolean isGrenadeLauncher(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41784_().m_128471_(GRENADE_LAUNCHER_TAG);
    }

    public static void addGrenadeLauncher(ItemStack stack) {
        stack.m_41784_().m_128379_(GRENADE_LAUNCHER_TAG, true);
        removeGeneratedFlintlockName(stack);
    }

    public static boolean isStockMountedPouch(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41784_().m_128471_(STOCK_MOUNTED_POUCH_TAG);
    }

    public static void addStockMountedPouch(ItemStack stack) {
        stack.m_41784_().m_128379_(STOCK_MOUNTED_POUCH_TAG, true);
        removeGeneratedFlintlockName(stack);
    }

    /**
     * Either the current key or the older one counts, so stacks that only carry the older flag
     * keep the conduit.
     */
    public static boolean isArcaneConduit(ItemStack stack) {
        return isSupportedMusket(stack)
                && stack.m_41782_()
                && (stack.m_41784_().m_128471_(ARCANE_CONDUIT_TAG)
                || stack.m_41784_().m_128471_(LEGACY_ENCHANTMENT_CONDUIT_TAG));
    }

    /**
     * Sets the flag before calling resetArcaneConduitRepairCost, because that method returns early
     * unless isArcaneConduit already holds.
     */
    public static void addArcaneConduit(ItemStack stack) {
        stack.m_41784_().m_128379_(ARCANE_CONDUIT_TAG, true);
        resetArcaneConduitRepairCost(stack);
        removeGeneratedFlintlockName(stack);
    }

    /**
     * Returns true only for a conduit musket whose m_41610_ value was non-zero and has now been
     * set to 0; otherwise it leaves the stack as is.
     */
    public static boolean resetArcaneConduitRepairCost(ItemStack stack) {
        if (!isArcaneConduit(stack) || stack.m_41610_() == 0) {
            return false;
        }
        stack.m_41742_(0);
        return true;
    }

    public static boolean isMobileDispenser(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41784_().m_128471_(MOBILE_DISPENSER_TAG);
    }

    public static void addMobileDispenser(ItemStack stack) {
        stack.m_41784_().m_128379_(MOBILE_DISPENSER_TAG, true);
        removeGeneratedFlintlockName(stack);
    }

    public static boolean isTotemSafety(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41784_().m_128471_(TOTEM_SAFETY_TAG);
    }

    public static void addTotemSafety(ItemStack stack) {
        stack.m_41784_().m_128379_(TOTEM_SAFETY_TAG, true);
        removeGeneratedFlintlockName(stack);
    }

    public static boolean isCopperPellets(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41784_().m_128471_(COPPER_PELLETS_TAG);
    }

    public static void addCopperPellets(ItemStack stack) {
        stack.m_41784_().m_128379_(COPPER_PELLETS_TAG, true);
        removeGeneratedFlintlockName(stack);
    }

    public static boolean isFlamethrower(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41784_().m_128471_(FLAMETHROWER_TAG);
    }

    public static void addFlamethrower(ItemStack stack) {
        stack.m_41784_().m_128379_(FLAMETHROWER_TAG, true);
        removeGeneratedFlintlockName(stack);
    }

    /**
     * This upgrade and the ones after it use inline key strings rather than constants, so the is
     * and add methods must spell the key identically.
     */
    public static boolean isFlareLauncher(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41783_().m_128471_("FlintlockRocketsFlareLauncher");
    }

    public static void addFlareLauncher(ItemStack stack) {
        stack.m_41784_().m_128379_("FlintlockRocketsFlareLauncher", true);
        removeGeneratedFlintlockName(stack);
    }

    public static boolean isResonanceChamber(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41783_().m_128471_("FlintlockRocketsResonanceChamber");
    }

    public static void addResonanceChamber(ItemStack stack) {
        stack.m_41784_().m_128379_("FlintlockRocketsResonanceChamber", true);
        removeGeneratedFlintlockName(stack);
    }

    public static boolean isAutoloader(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41783_().m_128471_("FlintlockRocketsAutoloader");
    }

    public static void addAutoloader(ItemStack stack) {
        stack.m_41784_().m_128379_("FlintlockRocketsAutoloader", true);
        removeGeneratedFlintlockName(stack);
    }

    /**
     * True only for pouch muskets that hold at least one stored stack GunItem.isAmmo accepts;
     * storage on a musket without the pouch never counts.
     */
    public static boolean hasStoredCartridge(ItemStack stack) {
        if (!isStockMountedPouch(stack)) {
            return false;
        }

        for (Tag tag : getStoredRocketTags(stack)) {
            if (isCartridgeAmmo(ItemStack.m_41712_((CompoundTag) tag))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRangefinder(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41783_().m_128471_("FlintlockRocketsRangefinder");
    }

    public static void addRangefinder(ItemStack stack) {
        stack.m_41784_().m_128379_("FlintlockRocketsRangefinder", true);
        removeGeneratedFlintlockName(stack);
    }

    public static boolean isSuperpositionalReceiver(ItemStack stack) {
        return isSupportedMusket(stack)
                && stack.m_41782_()
                && stack.m_41784_().m_128471_(SUPERPOSITIONAL_RECEIVER_TAG);
    }

    public static void addSuperpositionalReceiver(ItemStack stack) {
        stack.m_41784_().m_128379_(SUPERPOSITIONAL_RECEIVER_TAG, true);
        removeGeneratedFlintlockName(stack);
    }

    public static boolean isGunshield(ItemStack stack) {
        return isSupportedMusket(stack) && stack.m_41782_() && stack.m_41784_().m_128471_(GUNSHIELD_TAG);
    }

    public static void addGunshield(ItemStack stack) {
        stack.m_41784_().m_128379_(GUNSHIELD_TAG, true);
        removeGeneratedFlintlockName(stack);
    }

    /**
     * Counts the seven upgrades that turn stored ammo into a fired ability. Pouch, conduit and
     * passive upgrades are left out, which is why findAbilityMusket checks the conduit separately.
     */
    public static int getAbilityUpgradeCount(ItemStack stack) {
        int count = 0;
        if (isUpgraded(stack)) {
            count++;
        }
        if (isGrenadeLauncher(stack)) {
            count++;
        }
        if (isMobileDispenser(stack)) {
            count++;
        }
        if (isCopperPellets(stack)) {
            count++;
        }
        if (isFlamethrower(stack)) {
            count++;
        }
        if (isFlareLauncher(stack)) {
            count++;
        }
        if (isResonanceChamber(stack)) {
            count++;
        }
        return count;
    }

    /**
     * Keeps the same item type, but still goes through copyAs, so the caller gets a new
     * single-item stack and the input is unchanged.
     */
    public static ItemStack upgrade(ItemStack musket) {
        return upgrade(musket, musket.m_41720_());
    }

    /**
     * Works on a copy: the result has count 1 and the launcher flag, and the original stack is not
     * modified.
     */
    public static ItemStack upgrade(ItemStack musket, Item item) {
        ItemStack upgraded = copyAs(musket, item);
        upgraded.m_41784_().m_128379_(UPGRADED_TAG, true);
        removeGeneratedFlintlockName(upgraded);
        return upgraded;
    }

    /**
     * Builds a bayonet musket with all 19 flags set. upgrade runs first, so the launcher flag
     * canReceiveIncendiary asks for is already present when incendiary is added.
     */
    public static ItemStack createFullyUpgradedMusket() {
        ItemStack musket = upgrade(new ItemStack(Items.MUSKET_WITH_BAYONET), Items.MUSKET_WITH_BAYONET);
        addIncendiary(musket);
        addSocketBayonet(musket);
        addVoidReach(musket);
        addAquatic(musket);
        addWallGun(musket);
        addGrenadeLauncher(musket);
        addStockMountedPouch(musket);
        addArcaneConduit(musket);
        addMobileDispenser(musket);
        addTotemSafety(musket);
        addCopperPellets(musket);
        addFlamethrower(musket);
        addResonanceChamber(musket);
        addFlareLauncher(musket);
        addSuperpositionalReceiver(musket);
        addGunshield(musket);
        addRangefinder(musket);
        addAutoloader(musket);
        return musket;
    }

    /**
     * If the stack is already the target item it is copied as is. Otherwise a fresh stack of the
     * target item gets a copy of the source tag, so the upgrades carry over to the new item type.
     * The count is forced to 1 either way, so a stack of 3 yields one musket.
     */
    public static ItemStack copyAs(ItemStack musket, Item item) {
        ItemStack upgraded = musket.m_41777_();
        if (!upgraded.m_150930_(item)) {
            upgraded = new ItemStack(item);
            if (musket.m_41782_()) {
                upgraded.m_41751_(musket.m_41783_().m_6426_());
            }
        }

        upgraded.m_41764_(1);
        removeGeneratedFlintlockName(upgraded);
        return upgraded;
    }

    /**
     * True when any of the 19 flags is set. Checks run in order and stop at the first hit, and
     * isUpgraded may strip a generated name along the way.
     */
    public static boolean hasAnyUpgrade(ItemStack stack) {
        return isUpgraded(stack)
                || isIncendiary(stack)
                || isSocketBayonet(stack)
                || isVoidReach(stack)
                || isAquatic(stack)
                || isWallGun(stack)
                || isGrenadeLauncher(stack)
                || isStockMountedPouch(stack)
                || isArcaneConduit(stack)
                || isMobileDispenser(stack)
                || isTotemSafety(stack)
                || isCopperPellets(stack)
                || isFlamethrower(stack)
                || isSuperpositionalReceiver(stack)
                || isFlareLauncher(stack)
                || isResonanceChamber(stack)
                || isGunshield(stack)
                || isRangefinder(stack)
                || isAutoloader(stack);
    }

    /**
     * Only a name holding the item translation prefix is removed; a name the player typed stays.
     * If removing it leaves the display compound empty, the display key is dropped as well.
     */
    private static void removeGeneratedFlintlockName(ItemStack stack) {
        if (!hasGeneratedFlintlockName(stack)) {
            return;
        }

        CompoundTag display = stack.m_41737_("display");
        if (display == null) {
            return;
        }

        display.m_128473_("Name");
        if (display.m_128456_()) {
            stack.m_41784_().m_128473_("display");
        }
    }

    /**
     * False when display or its string Name entry is missing. Otherwise true when the stored text
     * contains the item translation prefix.
     */
    public static boolean hasGeneratedFlintlockName(ItemStack stack) {
        CompoundTag display = stack.m_41737_("display");
        if (display == null || !display.m_128425_("Name", 8)) {
            return false;
        }

        String name = display.m_128461_("Name");
        return name.contains("item.flintlockrockets.");
    }

    /**
     * Passing -1 selects automatic mode: fireRocket uses the first stored slot that is usable and
     * not on cooldown.
     */
    public static FireResult fireRocket(ServerPlayer player) {
        return fireRocket(player, -1);
    }

    /**
     * Only the main-hand musket is used. A negative slot means automatic choice; otherwise only
     * that slot is tried, with no fallback. If nothing can be chosen, the result is BLOCKED when
     * ammo is stored (wrong kind or every match cooling down) and EMPTY when storage is empty.
     */
    public static FireResult fireRocket(ServerPlayer player, int selectedSlot) {
        ItemStack musket = findAbilityMusket(player);
        if (musket.m_41619_()) {
            return FireResult.BLOCKED;
        }

        SelectedAmmo selectedAmmo = selectedSlot >= 0
                ? findSelectedAmmo(player, musket, selectedSlot)
                : findAvailableAmmo(player, musket);
        if (selectedAmmo == null) {
            return hasStoredAmmo(musket) ? FireResult.BLOCKED : FireResult.EMPTY;
        }

        ItemStack ammoStack = selectedAmmo.stack();
        // Re-checks the chosen stack with canLoadAmmo before anything is consumed, so a refused
        // stack stays in storage. abilityTypeFor can still match fireworks or fire charges that
        // canLoadAmmo stops.
        if (!canLoadAmmo(musket, ammoStack)) {
            return FireResult.BLOCKED;
        }

        // Takes one item from that slot; a player with the f_35937_ flag gets a copy instead and
        // storage is untouched. From here on ammoStack holds one item.
        ammoStack = takeAmmoForAbility(player, musket, selectedAmmo.index());
        ServerLevel level = player.m_284548_();
        if (isCopperAmmo(ammoStack) && isCopperPellets(musket)) {
            fireCopperPellets(level, player, musket, ammoStack);
            playBlunderbussFireSound(level, player, musket);
            // Durability is skipped for players with the f_35937_ flag, the same test
            // takeAmmoForAbility uses to decide whether ammo is consumed.
            if (!player.m_150110_().f_35937_) {
                damageAbilityDurability(musket, player);
            }
            setAbilityCooldown(player, musket, selectedAmmo.abilityType());
            return FireResult.FIRED;
        }
        // The flamethrower sets no cooldown. The heat that addFlamethrowerHeat adds after the
        // burst is its only limit, and isAbilityOnCooldown reads that heat.
        if (isBlazePowder(ammoStack) && isFlamethrower(musket)) {
            fireFlamethrower(level, player, musket);
            level.m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    SoundEvents.f_11874_,
                    SoundSource.PLAYERS,
                    1.2F,
                    0.8F + level.m_213780_().m_188501_() * 0.3F
            );
            if (!player.m_150110_().f_35937_) {
                damageAbilityDurability(musket, player);
            }
            addFlamethrowerHeat(player, musket);
            return FireResult.FIRED;
        }
        // Flare and resonance share SignalAbilities.fire; the boolean argument selects resonance.
        if (selectedAmmo.abilityType() == AbilityType.FLARE || selectedAmmo.abilityType() == AbilityType.RESONANCE) {
            SignalAbilities.fire(player, ammoStack, selectedAmmo.abilityType() == AbilityType.RESONANCE);
            if (!player.m_150110_().f_35937_) {
                damageAbilityDurability(musket, player);
            }
            setAbilityCooldown(player, musket, selectedAmmo.abilityType());
            return FireResult.FIRED;
        }
        if (selectedAmmo.abilityType() == AbilityType.AMETHYST) {
            // The shard spawns 0.3 blocks ahead of the eyes along the look vector, with inaccuracy
            // 0.15. RangefinderUpgrade records the eye position as the shot origin.
            AmethystProjectile shard = new AmethystProjectile(SignalRegistry.AMETHYST_PROJECTILE.get(), level);
            shard.m_5602_(player);
            shard.m_146884_(player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.3D)));
            shard.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, AmethystProjectile.SHOT_SPEED, 0.15F);
            RangefinderUpgrade.markAbility(shard, musket, player.m_146892_());
            if (isTotemSafety(musket)) {
                markTotemSafetyProjectile(shard);
            }
            level.m_7967_(shard);
            level.m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    ModSounds.AMETHYST_SHOOT.get(),
                    SoundSource.PLAYERS,
                    2.5F,
                    1.15F
            );
            if (!player.m_150110_().f_35937_) {
                damageAbilityDurability(musket, player);
            }
            setAbilityCooldown(player, musket, selectedAmmo.abilityType());
            return FireResult.FIRED;
        }

        // All other ammo becomes an entity through createProjectile. The marker keys are added
        // before the entity is placed in the level.
        Projectile projectile = createProjectile(level, player, ammoStack, musket);
        if (isVoidReach(musket)) {
            markVoidReachProjectile(projectile);
        }
        if (isWallGun(musket)) {
            markWallGunProjectile(projectile);
        }
        if (isTotemSafety(musket)) {
            markTotemSafetyProjectile(projectile);
        }
        RangefinderUpgrade.markAbility(projectile, musket, player.m_146892_());
        level.m_7967_(projectile);
        playVanillaThrowSound(level, player, ammoStack);
        // The rocket sound plays only for rockets with explosions, or for any rocket from an
        // incendiary musket. For a plain rocket, playVanillaThrowSound finds no behavior and plays
        // nothing.
        if (isExplosiveFireworkRocket(ammoStack) || (isIncendiary(musket) && isFireworkRocket(ammoStack))) {
            playRocketShootSound(level, player, musket);
        }
        if (!player.m_150110_().f_35937_) {
            damageAbilityDurability(musket, player);
        }
        setAbilityCooldown(player, musket, selectedAmmo.abilityType());
        return FireResult.FIRED;
    }

    /**
     * Scans the slots in order and returns the first one whose ammo maps to an ability that is not
     * cooling down, so lower slots win; null when none qualify.
     */
    private static SelectedAmmo findAvailableAmmo(ServerPlayer player, ItemStack musket) {
        ListTag rockets = getStoredRocketTags(musket);
        for (int i = 0; i < rockets.size(); i++) {
            ItemStack ammo = ItemStack.m_41712_(rockets.m_128728_(i));
            AbilityType abilityType = abilityTypeFor(musket, ammo);
            if (abilityType != null && !isAbilityOnCooldown(player, musket, abilityType)) {
                return new SelectedAmmo(i, ammo, abilityType);
            }
        }
        return null;
    }

    /**
     * An out-of-range slot, an unusable stack or a cooling ability gives null; fireRocket then
     * reports BLOCKED or EMPTY rather than trying other slots.
     */
    private static SelectedAmmo findSelectedAmmo(ServerPlayer player, ItemStack musket, int selectedSlot) {
        ListTag rockets = getStoredRocketTags(musket);
        if (selectedSlot < 0 || selectedSlot >= rockets.size()) {
            return null;
        }

        ItemStack ammo = ItemStack.m_41712_(rockets.m_128728_(selectedSlot));
        AbilityType abilityType = abilityTypeFor(musket, ammo);
        if (abilityType == null || isAbilityOnCooldown(player, musket, abilityType)) {
            return null;
        }

        return new SelectedAmmo(selectedSlot, ammo, abilityType);
    }

    /**
     * For the flamethrower this means the overheated flag, read after heat is brought up to date.
     * Other abilities compare world time with the stored next-use tick; an absent key reads as 0,
     * so a fresh musket is ready.
     */
    private static boolean isAbilityOnCooldown(ServerPlayer player, ItemStack musket, AbilityType abilityType) {
        if (abilityType == AbilityType.FLAMETHROWER) {
            return isFlamethrowerOverheated(player, musket);
        }

        return player.m_9236_().m_46467_() < musket.m_41784_().m_128454_(nextAbilityUseTickTag(abilityType));
    }

    /**
     * The flamethrower is skipped here because heat stands in for its cooldown. Conduit muskets
     * shorten the base length by quickChargeLevel times the ability's reduction; rockets take
     * their base from the ROCKET_COOLDOWN_TICKS config.
     */
    private static void setAbilityCooldown(ServerPlayer player, ItemStack musket, AbilityType abilityType) {
        if (abilityType == AbilityType.FLAMETHROWER) {
            return;
        }

        int quickChargeLevel = isArcaneConduit(musket)
                ? EnchantmentHelper.m_44843_(Enchantments.f_44960_, musket)
                : 0;
        int baseTicks = abilityType == AbilityType.ROCKET
                ? FlintlockRocketsConfig.ROCKET_COOLDOWN_TICKS.get()
                : abilityType.baseCooldownTicks;
        // Clamped at 0 so high levels cannot give a negative length. For example, GRENADE at level
        // 2 is 400 - 2 * 60 = 280 ticks, while MOBILE_DISPENSER at level 7 gives max(0, 280 - 280)
        // = 0.
        int cooldownTicks = Math.max(0, baseTicks - quickChargeLevel * abilityType.quickChargeReductionTicks);
        long gameTime = player.m_9236_().m_46467_();
        CompoundTag tag = musket.m_41784_();
        // All three values are stored: the next-use tick gates firing, and the start tick and
        // length let getAbilityCooldownPercent draw progress.
        tag.m_128356_(nextAbilityUseTickTag(abilityType), gameTime + cooldownTicks);
        tag.m_128356_(abilityCooldownStartTickTag(abilityType), gameTime);
        tag.m_128405_(abilityCooldownTicksTag(abilityType), cooldownTicks);
    }

    /**
     * Returns the largest remaining fraction over all abilities, with flamethrower heat included,
     * for one overall indicator. Returns 0 for muskets with no storage or no tag.
     */
    public static float getAbilityCooldownPercent(ItemStack musket, long gameTime) {
        if (!hasAmmoStorage(musket) || !musket.m_41782_()) {
            return 0.0F;
        }

        float cooldown = 0.0F;
        for (AbilityType abilityType : AbilityType.values()) {
            cooldown = Math.max(cooldown, getAbilityCooldownPercent(musket, gameTime, abilityType));
        }
        cooldown = Math.max(cooldown, getFlamethrowerHeatPercent(musket, gameTime));
        return cooldown;
    }

    /**
     * Per-slot version. It returns the fraction for the ability the selected slot's ammo maps to,
     * or heat for flamethrower ammo. It returns 0 for a bad slot or an unusable stack.
     */
    public static float getAbilityCooldownPercent(ItemStack musket, long gameTime, int selectedSlot) {
        if (!hasAmmoStorage(musket) || !musket.m_41782_()) {
            return 0.0F;
        }

        ListTag ammo = getStoredRocketTags(musket);
        if (selectedSlot < 0 || selectedSlot >= ammo.size()) {
            return 0.0F;
        }

        AbilityType abilityType = abilityTypeFor(musket, ItemStack.m_41712_(ammo.m_128728_(selectedSlot)));
        if (abilityType == null) {
            return 0.0F;
        }

        if (abilityType == AbilityType.FLAMETHROWER) {
            return getFlamethrowerHeatPercent(musket, gameTime);
        }

        return getAbilityCooldownPercent(musket, gameTime, abilityType);
    }

    /**
     * The remaining fraction is (length - elapsed) / length, clamped to 0..1. For example, a
     * 280-tick cooldown started at 1000 reads (280 - 70) / 280 = 0.75 at tick 1070. A stored
     * length of 0, as after enough quickCharge levels, returns 0 at once.
     */
    private static float getAbilityCooldownPercent(ItemStack musket, long gameTime, AbilityType abilityType) {
        CompoundTag tag = musket.m_41784_();
        int cooldownTicks = tag.m_128451_(abilityCooldownTicksTag(abilityType));
        if (cooldownTicks <= 0) {
            return 0.0F;
        }

        long nextUseTick = tag.m_128454_(nextAbilityUseTickTag(abilityType));
        if (gameTime >= nextUseTick) {
            return 0.0F;
        }

        long startTick = tag.m_128454_(abilityCooldownStartTickTag(abilityType));
        // Elapsed is clamped at 0 if the start tick lies ahead of gameTime, so the fraction never
        // goes above 1.
        long elapsed = Math.max(0L, gameTime - startTick);
        float remaining = (float) (cooldownTicks - elapsed) / (float) cooldownTicks;
        return Math.max(0.0F, Math.min(1.0F, remaining));
    }

    /**
     * Heat is updated first, so the lock lifts as soon as heat has cooled to 0, even if nothing
     * else touched the musket in between.
     */
    private static boolean isFlamethrowerOverheated(ServerPlayer player, ItemStack musket) {
        updateFlamethrowerHeat(musket, player.m_9236_().m_46467_());
        return musket.m_41784_().m_128471_(FLAMETHROWER_OVERHEATED_TAG);
    }

    private static void addFlamethrowerHeat(ServerPlayer player, ItemStack musket) {
        addFlamethrowerHeat(musket, player.m_9236_().m_46467_());
    }

    /**
     * Public entry for callers without a ServerPlayer: it applies the same heat step at the given
     * time.
     */
    public static void addClientFlamethrowerHeat(ItemStack musket, long gameTime) {
        addFlamethrowerHeat(musket, gameTime);
    }

    /**
     * Cools first, then adds FLAMETHROWER_HEAT_PER_BURST up to the cap and moves the end of the
     * no-cooling window to 60 ticks after this burst. The overheated flag is set at 100, and only
     * updateFlamethrowerHeat clears it, once heat reaches 0. So an overheated gun stays locked
     * through the whole cool-down.
     */
    private static void addFlamethrowerHeat(ItemStack musket, long gameTime) {
        updateFlamethrowerHeat(musket, gameTime);

        CompoundTag tag = musket.m_41784_();
        int heat = Math.min(FLAMETHROWER_MAX_HEAT, tag.m_128451_(FLAMETHROWER_HEAT_TAG) + FLAMETHROWER_HEAT_PER_BURST);
        tag.m_128405_(FLAMETHROWER_HEAT_TAG, heat);
        tag.m_128356_(FLAMETHROWER_COOLING_DELAY_UNTIL_TICK_TAG, gameTime + FLAMETHROWER_COOLING_DELAY_TICKS);
        if (heat >= FLAMETHROWER_MAX_HEAT) {
            tag.m_128379_(FLAMETHROWER_OVERHEATED_TAG, true);
        }
    }

    /**
     * Returns heat as a fraction of the maximum after cooling is applied, so 48 heat reads 0.48; 0
     * for muskets without the flamethrower.
     */
    private static float getFlamethrowerHeatPercent(ItemStack musket, long gameTime) {
        if (!isFlamethrower(musket)) {
            return 0.0F;
        }

        updateFlamethrowerHeat(musket, gameTime);
        int heat = musket.m_41784_().m_128451_(FLAMETHROWER_HEAT_TAG);
        return Math.max(0.0F, Math.min(1.0F, heat / (float) FLAMETHROWER_MAX_HEAT));
    }

    /**
     * Nothing lowers heat over time on its own, so every reader calls this with the current time.
     * The last-update tick is written before the early returns. A first call (no stored tick) or a
     * call at the same or an earlier tick only records the time.
     */
    private static void updateFlamethrowerHeat(ItemStack musket, long gameTime) {
        if (!isFlamethrower(musket)) {
            return;
        }

        CompoundTag tag = musket.m_41784_();
        long lastTick = tag.m_128454_(FLAMETHROWER_LAST_HEAT_TICK_TAG);
        tag.m_128356_(FLAMETHROWER_LAST_HEAT_TICK_TAG, gameTime);
        if (lastTick <= 0L || gameTime <= lastTick) {
            return;
        }

        int heat = tag.m_128451_(FLAMETHROWER_HEAT_TAG);
        if (heat <= 0) {
            tag.m_128473_(FLAMETHROWER_HEAT_TAG);
            tag.m_128473_(FLAMETHROWER_OVERHEATED_TAG);
            return;
        }

        // No cooling happens while still inside the window set by the latest burst.
        long coolingDelayUntil = tag.m_128454_(FLAMETHROWER_COOLING_DELAY_UNTIL_TICK_TAG);
        if (gameTime <= coolingDelayUntil) {
            return;
        }

        // Cooling counts from the later of the previous update and the end of the window, so no
        // tick is counted twice. Example: heat 40, burst at 1000 so the window ends at 1060, last
        // update at 1000, now 1100. Cooling starts at 1060, 40 ticks pass, and heat reaches 0, so
        // the heat, window and overheated keys are all removed.
        long coolingStartTick = Math.max(lastTick, coolingDelayUntil);
        long elapsed = gameTime - coolingStartTick;
        // Clamped to an int before subtracting, so a very long gap cannot overflow the cast.
        heat = Math.max(0, heat - (int) Math.min(Integer.MAX_VALUE, elapsed * FLAMETHROWER_COOLING_PER_TICK));
        if (heat <= 0) {
            tag.m_128473_(FLAMETHROWER_HEAT_TAG);
            tag.m_128473_(FLAMETHROWER_COOLING_DELAY_UNTIL_TICK_TAG);
            tag.m_128473_(FLAMETHROWER_OVERHEATED_TAG);
        } else {
            tag.m_128405_(FLAMETHROWER_HEAT_TAG, heat);
        }
    }

    /**
     * Extra cooldown recovery for a main-hand wall gun with a pouch while braced; any other state
     * clears the saved remainder. Each call grants bonus ticks, so the rate depends on how often
     * this is called.
     */
    public static void tickWallGunBracedAbilityRecharge(Player player) {
        ItemStack musket = player.m_21205_();
        if (!isWallGun(musket) || !isStockMountedPouch(musket) || !isWallGunBraced(player)) {
            clearWallGunRechargeRemainder(musket);
            return;
        }

        long gameTime = player.m_9236_().m_46467_();
        CompoundTag tag = musket.m_41784_();
        if (!hasActiveAbilityCooldown(tag, gameTime)) {
            tag.m_128473_(WALL_GUN_RECHARGE_REMAINDER_TAG);
            return;
        }

        int quickChargeLevel = isArcaneConduit(musket)
                ? EnchantmentHelper.m_44843_(Enchantments.f_44960_, musket)
                : 0;
        // Bonus per call is the multiplier minus 1 plus the saved fraction. At quickChargeLevel 0
        // that is 1 tick per call. At level 1 it is 1.25, so four calls give 1, 1, 1 and then 2
        // ticks as the 0.25 carries add up.
        double rechargeMultiplier = 2.0D + quickChargeLevel * 0.25D;
        double accumulatedBonusTicks = tag.m_128459_(WALL_GUN_RECHARGE_REMAINDER_TAG) + rechargeMultiplier - 1.0D;
        int bonusTicks = (int) Math.floor(accumulatedBonusTicks);
        if (bonusTicks <= 0) {
            tag.m_128347_(WALL_GUN_RECHARGE_REMAINDER_TAG, accumulatedBonusTicks);
            return;
        }

        // Every ability still cooling is shortened by the same bonus; finished ones are left alone
        // by advanceAbilityCooldown.
        for (AbilityType abilityType : AbilityType.values()) {
            advanceAbilityCooldown(tag, gameTime, abilityType, bonusTicks);
        }

        // The remainder is kept only while something is still cooling, so the next cooldown starts
        // counting from 0.
        if (hasActiveAbilityCooldown(tag, gameTime)) {
            tag.m_128347_(WALL_GUN_RECHARGE_REMAINDER_TAG, accumulatedBonusTicks - bonusTicks);
        } else {
            tag.m_128473_(WALL_GUN_RECHARGE_REMAINDER_TAG);
        }
    }

    private static void clearWallGunRechargeRemainder(ItemStack musket) {
        if (musket.m_41782_()) {
            musket.m_41784_().m_128473_(WALL_GUN_RECHARGE_REMAINDER_TAG);
        }
    }

    /**
     * True if any ability's next-use tick still lies ahead. The flamethrower never gets a next-use
     * tick, so heat is not counted here.
     */
    private static boolean hasActiveAbilityCooldown(CompoundTag tag, long gameTime) {
        for (AbilityType abilityType : AbilityType.values()) {
            if (gameTime < tag.m_128454_(nextAbilityUseTickTag(abilityType))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the next-use tick earlier by up to bonusTicks, but not before now, and moves the start
     * tick back by the amount actually applied so progress stays consistent. Example: next-use
     * 1010 at time 1005 with a bonus of 8 becomes 1005, applying 5.
     */
    private static void advanceAbilityCooldown(CompoundTag tag, long gameTime, AbilityType abilityType, int bonusTicks) {
        long nextUseTick = tag.m_128454_(nextAbilityUseTickTag(abilityType));
        if (gameTime >= nextUseTick) {
            return;
        }

        long adjustedNextUseTick = Math.max(gameTime, nextUseTick - bonusTicks);
        long appliedBonusTicks = nextUseTick - adjustedNextUseTick;
        tag.m_128356_(nextAbilityUseTickTag(abilityType), adjustedNextUseTick);
        tag.m_128356_(abilityCooldownStartTickTag(abilityType), tag.m_128454_(abilityCooldownStartTickTag(abilityType)) - appliedBonusTicks);
    }

    /**
     * Builds the per-ability key: the shared prefix followed by the enum's suffix, such as Rocket
     * for ROCKET.
     */
    private static String nextAbilityUseTickTag(AbilityType abilityType) {
        return NEXT_ABILITY_USE_TICK_TAG + abilityType.tagSuffix;
    }

    private static String abilityCooldownStartTickTag(AbilityType abilityType) {
        return ABILITY_COOLDOWN_START_TICK_TAG + abilityType.tagSuffix;
    }

    private static String abilityCooldownTicksTag(AbilityType abilityType) {
        return ABILITY_COOLDOWN_TICKS_TAG + abilityType.tagSuffix;
    }

    /**
     * The hand is chosen by identity: off hand only if the musket is that very stack object,
     * otherwise main hand. With the conduit, the stack's m_41622_ path runs with the break
     * callback for that hand. Without it, the damage value is raised by ABILITY_DURABILITY_DAMAGE
     * directly; on reaching the m_41776_ limit, the stack shrinks by one and the same callback
     * runs.
     */
    private static void damageAbilityDurability(ItemStack musket, ServerPlayer player) {
        InteractionHand hand = musket == player.m_21206_() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        if (isArcaneConduit(musket)) {
            musket.m_41622_(ABILITY_DURABILITY_DAMAGE, player, entity -> entity.m_21190_(hand));
            return;
        }

        musket.m_41721_(musket.m_41773_() + ABILITY_DURABILITY_DAMAGE);
        if (musket.m_41773_() >= musket.m_41776_()) {
            musket.m_41774_(1);
            player.m_21190_(hand);
        }
    }

    /**
     * Fires Config.blunderbussPelletCount bullets from eye height along the look vector, spread by
     * the blunderbuss deviation. Damage is blunderbussDamage plus damagePerPowerLevel times
     * GunItem.getPowerLevel. With base 4 and 1 per level at level 2 that is 6, or 5.1 after the
     * raw-copper factor.
     */
    private static void fireCopperPellets(ServerLevel level, ServerPlayer player, ItemStack musket, ItemStack ammoStack) {
        Vec3 pos = new Vec3(player.m_20185_(), player.m_20188_(), player.m_20189_());
        Vec3 direction = player.m_20154_();
        boolean flame = GunItem.hasFlame(musket);
        // Only conduit muskets read this enchantment level; without the conduit, incendiary
        // pellets get no extra fire time or damage.
        int flameLevel = isArcaneConduit(musket)
                ? EnchantmentHelper.m_44843_(Enchantments.f_44990_, musket)
                : 0;
        float damage = Config.blunderbussDamage + Config.damagePerPowerLevel * GunItem.getPowerLevel(musket);
        if (ammoStack.m_150930_(net.minecraft.world.item.Items.f_151051_)) {
            damage *= RAW_COPPER_PELLET_DAMAGE_MULTIPLIER;
        }

        for (int i = 0; i < Config.blunderbussPelletCount; i++) {
            BulletEntity bullet = new BulletEntity(level);
            bullet.m_5602_(player);
            bullet.m_146884_(pos);
            bullet.setVelocity(
                    Config.blunderbussBulletSpeed,
                    GunItem.addSpread(direction, player.m_217043_(), Config.blunderbussBulletStdDev)
            );
            bullet.damage = damage;
            bullet.setDropReduction(0.0F);
            bullet.setPelletCount(Config.blunderbussPelletCount);
            if (flame) {
                bullet.m_20254_(100);
                bullet.m_146868_(true);
            }
            if (isVoidReach(musket)) {
                markVoidReachProjectile(bullet);
            }
            if (isWallGun(musket)) {
                markWallGunProjectile(bullet);
            }
            if (isTotemSafety(musket)) {
                markTotemSafetyProjectile(bullet);
            }
            // The armor-piercing marker depends on one specific item, separate from the item that
            // gets the damage cut above.
            if (ammoStack.m_150930_(net.minecraft.world.item.Items.f_151052_)) {
                markCopperArmorPiercingProjectile(bullet);
            }
            // With a flame level, both the extra seconds and the extra damage are level times 2.
            // Level 2 stores 4 and 4.0, and getIncendiaryFireSeconds then yields 3 + 4 = 7.
            if (isIncendiary(musket)) {
                bullet.getPersistentData().m_128379_(INCENDIARY_PROJECTILE_TAG, true);
                if (flameLevel > 0) {
                    bullet.getPersistentData().m_128405_(INCENDIARY_FLAME_SECONDS_TAG, flameLevel * 2);
                    bullet.getPersistentData().m_128350_(INCENDIARY_FLAME_DAMAGE_TAG, flameLevel * 2.0F);
                }
            }
            level.m_7967_(bullet);
        }

        GunItem.fireParticles(level, pos, direction);
    }

    /**
     * Hits living entities in a cone directly instead of spawning a projectile. The search box
     * runs from just below eye height to the tip of the range and is widened by 1.75. Each
     * candidate's box centre must then lie within range and inside the cone.
     */
    private static void fireFlamethrower(ServerLevel level, ServerPlayer player, ItemStack musket) {
        Vec3 origin = new Vec3(player.m_20185_(), player.m_20188_() - 0.1D, player.m_20189_());
        Vec3 direction = player.m_20154_().m_82541_();
        // Range is 6, or 8 when a wall gun is braced.
        float range = FLAMETHROWER_RANGE + (isWallGun(musket) && isWallGunBraced(player) ? WALL_GUN_FLAMETHROWER_RANGE_BONUS : 0.0F);
        AABB area = new AABB(origin, origin.m_82549_(direction.m_82490_(range))).m_82400_(1.75D);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, area, entity -> entity.m_6084_() && entity != player)) {
            Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(origin);
            double distance = toTarget.m_82553_();
            // A distance of 0 is skipped so that normalising toTarget never divides by zero.
            if (distance <= 0.0D || distance > range) {
                continue;
            }

            if (toTarget.m_82541_().m_82526_(direction) < FLAMETHROWER_CONE_DOT) {
                continue;
            }

            // With Totem Safety, friendly mobs get m_20095_ and are healed by
            // FLAMETHROWER_HEALING; they take no damage and are not set on fire.
            if (isTotemSafety(musket) && isFriendlyMob(target)) {
                target.m_20095_();
                target.m_5634_(FLAMETHROWER_HEALING);
                level.m_8767_(
                        ParticleTypes.f_123750_,
                        target.m_20185_(),
                        target.m_20186_() + target.m_20206_() * 0.6D,
                        target.m_20189_(),
                        2,
                        0.25D,
                        0.25D,
                        0.25D,
                        0.01D
                );
                continue;
            }

            // Damage is the base 3, scaled by the wall-gun height bonus and then adjusted by
            // RangefinderUpgrade for distance from the origin. Void Reach zeroes f_19802_ on the
            // target before the hit.
            float damage = applyWallGunFlamethrowerDamageBonus(player, target, FLAMETHROWER_DAMAGE);
            if (isVoidReach(musket)) {
                target.f_19802_ = 0;
            }
            damage = RangefinderUpgrade.directAbilityDamage(musket, origin, target, damage);
            target.m_6469_(level.m_269111_().m_269387_(), damage);
            target.m_20254_(FLAMETHROWER_FIRE_SECONDS);
        }

        // Nine particle points spaced range / 9 apart, each with spread 0.08 + 0.08 * distance. At
        // range 6, point 3 sits 2 blocks out with spread 0.24. Every third point adds a second
        // particle type.
        for (int i = 1; i <= 9; i++) {
            double distance = range * i / 9.0D;
            Vec3 point = origin.m_82549_(direction.m_82490_(distance));
            double spread = 0.08D + distance * 0.08D;
            level.m_8767_(
                    ParticleTypes.f_123744_,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    5,
                    spread,
                    spread * 0.5D,
                    spread,
                    0.02D
            );
            if (i % 3 == 0) {
                level.m_8767_(
                        ParticleTypes.f_123762_,
                        point.f_82479_,
                        point.f_82480_,
                        point.f_82481_,
                        2,
                        spread,
                        spread * 0.5D,
                        spread,
                        0.01D
                );
            }
        }
    }

    /**
     * Checks the main hand for a wall gun, without requiring bracing. Adds 1% damage for each
     * block the player stands above the target, counting 0 to 10 blocks. Four blocks above turns 3
     * into 3.12, fifteen above caps at 3.3, and standing below adds nothing.
     */
    private static float applyWallGunFlamethrowerDamageBonus(ServerPlayer player, LivingEntity target, float damage) {
        if (!isWallGun(player.m_21205_())) {
            return damage;
        }

        return damage * (1.0F + Math.min(Math.max((float) (player.m_20186_() - target.m_20186_()), 0.0F), 10.0F) * 0.01F);
    }

    /**
     * Order matters. Players are never friendly. Tamables for which m_21824_ is true are friendly
     * even if also NeutralMob, and other neutral mobs are not. Everything else is friendly only as
     * an animal, villager, golem or allay.
     */
    public static boolean isFriendlyMob(LivingEntity target) {
        if (target instanceof Player) {
            return false;
        }
        if (target instanceof TamableAnimal tamable && tamable.m_21824_()) {
            return true;
        }
        if (target instanceof NeutralMob) {
            return false;
        }
        return target instanceof Animal || target instanceof AbstractVillager || target instanceof AbstractGolem || target instanceof Allay;
    }

    /**
     * Volume 3.5, with the flame variant when GunItem.hasFlame is true for this musket.
     */
    private static void playBlunderbussFireSound(ServerLevel level, ServerPlayer player, ItemStack musket) {
        level.m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                GunItem.hasFlame(musket) ? Sounds.BLUNDERBUSS_FIRE_FLAME : Sounds.BLUNDERBUSS_FIRE,
                SoundSource.PLAYERS,
                3.5F,
                1.0F
        );
    }

    /**
     * Any FireworkRocketItem counts, explosive or not.
     */
    public static boolean isFireworkRocket(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof FireworkRocketItem;
    }

    /**
     * Explosive means the Fireworks compound has an Explosions list with at least one entry. A
     * rocket with no tag, or only flight data, is plain.
     */
    public static boolean isExplosiveFireworkRocket(ItemStack stack) {
        if (!isFireworkRocket(stack) || !stack.m_41782_()) {
            return false;
        }

        CompoundTag fireworks = stack.m_41783_().m_128469_("Fireworks");
        return fireworks.m_128425_("Explosions", 9) && !fireworks.m_128437_("Explosions", 10).isEmpty();
    }

    /**
     * Throwable means listed in the ALLOWED_THROWABLE_ITEMS config, not any item that can be
     * thrown.
     */
    public static boolean isThrowableAmmo(ItemStack stack) {
        return !stack.m_41619_() && isConfiguredAmmo(stack);
    }

    public static boolean isCartridgeAmmo(ItemStack stack) {
        return !stack.m_41619_() && GunItem.isAmmo(stack);
    }

    /**
     * Storage takes anything the musket can fire, plus GunItem cartridges on pouch muskets; the
     * cartridges are only held, since abilityTypeFor maps them to no ability.
     */
    public static boolean canStoreAmmo(ItemStack musket, ItemStack ammo) {
        return canLoadAmmo(musket, ammo) || (isStockMountedPouch(musket) && isCartridgeAmmo(ammo));
    }

    /**
     * Rules are tried in order and the first match decides. Fireworks and fire charges return
     * here, so without their launcher they are refused even on a Mobile Dispenser musket.
     */
    public static boolean canLoadAmmo(ItemStack musket, ItemStack ammo) {
        if (ammo.m_41619_()) {
            return false;
        }

        if (ammo.m_150930_(net.minecraft.world.item.Items.f_151049_) && isArcaneConduit(musket)) {
            return true;
        }

        if ((ammo.m_150930_(net.minecraft.world.item.Items.f_42451_)
                || ammo.m_150930_(net.minecraft.world.item.Items.f_42525_)) && isFlareLauncher(musket)) {
            return true;
        }

        if (ammo.m_150930_(net.minecraft.world.item.Items.f_42525_) && isResonanceChamber(musket)) {
            return true;
        }

        if (isFireworkRocket(ammo)) {
            return isUpgraded(musket);
        }

        if (isFireCharge(ammo)) {
            return isGrenadeLauncher(musket);
        }

        if (isMobileDispenser(musket) && (isConfiguredAmmo(ammo) || isMobileDispenserPayloadAmmo(ammo))) {
            return true;
        }

        if (isCopperPellets(musket) && isCopperAmmo(ammo)) {
            return true;
        }

        if (isFlamethrower(musket) && isBlazePowder(ammo)) {
            return true;
        }

        return false;
    }

    /**
     * True when abilityTypeFor finds any ability for this ammo on this musket.
     */
    public static boolean canUseAsAbilityAmmo(ItemStack musket, ItemStack ammo) {
        return abilityTypeFor(musket, ammo) != null;
    }

    public static boolean isFlamethrowerAmmo(ItemStack musket, ItemStack ammo) {
        return isFlamethrower(musket) && isBlazePowder(ammo);
    }

    /**
     * Maps ammo to an ability in a fixed order. The item shared by flare and resonance becomes
     * FLARE whenever the flare launcher is present, even with the chamber. Unlike canLoadAmmo, a
     * firework or fire charge without its launcher falls through to the later rules.
     */
    private static AbilityType abilityTypeFor(ItemStack musket, ItemStack ammo) {
        if (ammo.m_41619_()) {
            return null;
        }

        if (ammo.m_150930_(net.minecraft.world.item.Items.f_151049_) && isArcaneConduit(musket)) {
            return AbilityType.AMETHYST;
        }

        if ((ammo.m_150930_(net.minecraft.world.item.Items.f_42451_)
                || ammo.m_150930_(net.minecraft.world.item.Items.f_42525_)) && isFlareLauncher(musket)) {
            return AbilityType.FLARE;
        }

        if (ammo.m_150930_(net.minecraft.world.item.Items.f_42525_) && isResonanceChamber(musket)) {
            return AbilityType.RESONANCE;
        }

        if (isFireworkRocket(ammo) && isUpgraded(musket)) {
            return AbilityType.ROCKET;
        }

        if (isFireCharge(ammo) && isGrenadeLauncher(musket)) {
            return AbilityType.GRENADE;
        }

        if (isCopperAmmo(ammo) && isCopperPellets(musket)) {
            return AbilityType.COPPER_PELLETS;
        }

        if (isBlazePowder(ammo) && isFlamethrower(musket)) {
            return AbilityType.FLAMETHROWER;
        }

        if (isMobileDispenser(musket) && (isConfiguredAmmo(ammo) || isMobileDispenserPayloadAmmo(ammo))) {
            return AbilityType.MOBILE_DISPENSER;
        }

        return null;
    }

    /**
     * Matches any item whose registry path contains copper, so copper items beyond the built-in
     * ones count too.
     */
    public static boolean isCopperAmmo(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return id != null && id.m_135815_().contains("copper");
    }

    private static boolean isBlazePowder(ItemStack stack) {
        return stack.m_150930_(net.minecraft.world.item.Items.f_42593_);
    }

    /**
     * Compares the stack's registry id with each configured string; entries for which m_135820_
     * gives null are skipped.
     */
    private static boolean isConfiguredAmmo(ItemStack stack) {
        ResourceLocation stackId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        for (String configuredId : FlintlockRocketsConfig.ALLOWED_THROWABLE_ITEMS.get()) {
            ResourceLocation id = ResourceLocation.m_135820_(configuredId);
            if (id != null && id.equals(stackId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Food by m_41614_, plus two specific items.
     */
    public static boolean isMobileDispenserFoodAmmo(ItemStack stack) {
        return !stack.m_41619_() && (
                stack.m_41614_()
                        || stack.m_150930_(net.minecraft.world.item.Items.f_42787_)
                        || stack.m_150930_(net.minecraft.world.item.Items.f_42455_)
        );
    }

    /**
     * Payload ammo can be loaded into a Mobile Dispenser even when it is not in the config list;
     * createProjectile attaches a copy of it to the projectile.
     */
    public static boolean isMobileDispenserPayloadAmmo(ItemStack stack) {
        return isMobileDispenserFoodAmmo(stack)
                || isDrinkableAmmo(stack)
                || isWearableAmmo(stack);
    }

    /**
     * Decided by the drink use animation; throwable potions are excluded so they keep their thrown
     * behavior.
     */
    private static boolean isDrinkableAmmo(ItemStack stack) {
        return !stack.m_41619_()
                && stack.m_41720_().m_6164_(stack) == UseAnim.DRINK
                && !(stack.m_41720_() instanceof ThrowablePotionItem);
    }

    private static boolean isWearableAmmo(ItemStack stack) {
        return !stack.m_41619_() && Equipable.m_269088_(stack) != null;
    }

    /**
     * If only the older single ROCKET_TAG compound exists, it is moved into a one-entry
     * ROCKETS_TAG list, so this read can change the stack. No tag, or no stored ammo, gives a
     * fresh empty list.
     */
    public static ListTag getStoredRocketTags(ItemStack musket) {
        CompoundTag tag = musket.m_41783_();
        if (tag == null) {
            return new ListTag();
        }

        if (tag.m_128425_(ROCKETS_TAG, 9)) {
            return tag.m_128437_(ROCKETS_TAG, 10);
        }

        if (tag.m_128425_(ROCKET_TAG, 10)) {
            ListTag rockets = new ListTag();
            rockets.add(tag.m_128469_(ROCKET_TAG));
            tag.m_128473_(ROCKET_TAG);
            tag.m_128365_(ROCKETS_TAG, rockets);
            return rockets;
        }

        return new ListTag();
    }

    /**
     * Sums item counts across all slots, so slots holding 16 and 3 give 19.
     */
    public static int getStoredRocketCount(ItemStack musket) {
        int count = 0;
        for (Tag tag : getStoredRocketTags(musket)) {
            count += ItemStack.m_41712_((CompoundTag) tag).m_41613_();
        }
        return count;
    }

    /**
     * Maps 0..64 units onto a 13-pixel bar, at least 1 when anything is stored: 32 units give 32 *
     * 13 / 64 = 6.
     */
    public static int getStorageBarWidth(ItemStack musket) {
        int units = getStoredAmmoUnits(musket);
        if (units <= 0) {
            return 0;
        }

        return Math.min(13, Math.max(1, units * 13 / BUNDLE_TOOLTIP_MAX_WEIGHT));
    }

    public static int getBundleTooltipWeight(ItemStack musket) {
        return getStoredAmmoUnits(musket);
    }

    /**
     * Tops up the first matching stored stack that has room, and returns after that one merge even
     * if carried still holds items. Only when no match has room does it open a new slot, moving up
     * to one full stack. carried is shrunk by what moved, and false means the item was refused or
     * every slot is used.
     */
    public static boolean tryInsertRockets(ItemStack musket, ItemStack carried) {
        if (!canStoreAmmo(musket, carried)) {
            return false;
        }

        ListTag rockets = getStoredRocketTags(musket);
        for (int i = 0; i < rockets.size(); i++) {
            ItemStack stored = ItemStack.m_41712_(rockets.m_128728_(i));
            if (ItemStack.m_150942_(stored, carried) && stored.m_41613_() < stored.m_41741_()) {
                int moved = Math.min(stored.m_41741_() - stored.m_41613_(), carried.m_41613_());
                stored.m_41769_(moved);
                carried.m_41774_(moved);
                // The enlarged stack is serialised back into its slot and the whole list is
                // written to the musket.
                rockets.set(i, stored.m_41739_(new CompoundTag()));
                setStoredRocketTags(musket, rockets);
                return true;
            }
        }

        if (rockets.size() >= getStorageSlots(musket)) {
            return false;
        }

        int moved = Math.min(carried.m_41741_(), carried.m_41613_());
        ItemStack stored = carried.m_41777_();
        stored.m_41764_(moved);
        carried.m_41774_(moved);
        rockets.add(stored.m_41739_(new CompoundTag()));
        setStoredRocketTags(musket, rockets);
        return true;
    }

    /**
     * Works only for pouch muskets, and only while GunItem.findAmmo finds no ammo on the player.
     * One cartridge goes to an empty off hand, or else into the inventory. If both fail it goes
     * back into the musket and false is returned.
     */
    public static boolean tryMoveCartridgeFromPouchToInventory(Player player, ItemStack musket) {
        if (!isStockMountedPouch(musket) || !GunItem.findAmmo(player).m_41619_()) {
            return false;
        }

        ItemStack cartridge = removeFirstStoredCartridge(musket);
        if (cartridge.m_41619_()) {
            return false;
        }

        if (player.m_21206_().m_41619_()) {
            player.m_21008_(InteractionHand.OFF_HAND, cartridge);
            return true;
        }

        if (player.m_150109_().m_36054_(cartridge)) {
            return true;
        }

        tryInsertRockets(musket, cartridge);
        return false;
    }

    /**
     * Removes the whole first slot, not one item, and returns it; returns the empty stack when
     * nothing is stored.
     */
    public static ItemStack removeStoredRockets(ItemStack musket) {
        ListTag rockets = getStoredRocketTags(musket);
        if (rockets.isEmpty()) {
            return ItemStack.f_41583_;
        }

        ItemStack stored = ItemStack.m_41712_(rockets.m_128728_(0));
        rockets.remove(0);
        setStoredRocketTags(musket, rockets);
        return stored;
    }

    /**
     * Takes a single item from the first slot holding GunItem cartridges; the slot is removed when
     * that leaves it empty.
     */
    public static ItemStack removeFirstStoredCartridge(ItemStack musket) {
        ListTag rockets = getStoredRocketTags(musket);
        for (int i = 0; i < rockets.size(); i++) {
            ItemStack stack = ItemStack.m_41712_(rockets.m_128728_(i));
            if (isCartridgeAmmo(stack)) {
                ItemStack cartridge = stack.m_41777_();
                cartridge.m_41764_(1);
                stack.m_41774_(1);
                if (stack.m_41619_()) {
                    rockets.remove(i);
                } else {
                    rockets.set(i, stack.m_41739_(new CompoundTag()));
                }
                setStoredRocketTags(musket, rockets);
                return cartridge;
            }
        }

        return ItemStack.f_41583_;
    }

    /**
     * Main hand only. The musket qualifies with any upgrade getAbilityUpgradeCount counts, or with
     * the conduit, whose shard ability that count leaves out.
     */
    public static ItemStack findAbilityMusket(Player player) {
        ItemStack mainHand = player.m_21205_();
        if (getAbilityUpgradeCount(mainHand) > 0 || isArcaneConduit(mainHand)) {
            return mainHand;
        }

        return ItemStack.f_41583_;
    }

    public static boolean hasAmmoStorage(ItemStack stack) {
        return getStorageSlots(stack) > 0;
    }

    /**
     * Prefers the main hand, then the off hand; unlike findAbilityMusket, both hands count.
     */
    public static ItemStack findVoidReachMusket(Player player) {
        ItemStack mainHand = player.m_21205_();
        if (isVoidReach(mainHand)) {
            return mainHand;
        }

        ItemStack offHand = player.m_21206_();
        return isVoidReach(offHand) ? offHand : ItemStack.f_41583_;
    }

    public static ItemStack findWallGunMusket(Player player) {
        ItemStack mainHand = player.m_21205_();
        if (isWallGun(mainHand)) {
            return mainHand;
        }

        ItemStack offHand = player.m_21206_();
        return isWallGun(offHand) ? offHand : ItemStack.f_41583_;
    }

    /**
     * Each marker is a boolean in the projectile's persistent data, and each mark/is pair must use
     * the same key.
     */
    public static void markVoidReachProjectile(Projectile projectile) {
        projectile.getPersistentData().m_128379_(VOID_REACH_PROJECTILE_TAG, true);
    }

    public static boolean isVoidReachProjectile(Projectile projectile) {
        return projectile.getPersistentData().m_128471_(VOID_REACH_PROJECTILE_TAG);
    }

    public static void markWallGunProjectile(Projectile projectile) {
        projectile.getPersistentData().m_128379_(WALL_GUN_PROJECTILE_TAG, true);
    }

    public static boolean isWallGunProjectile(Projectile projectile) {
        return projectile.getPersistentData().m_128471_(WALL_GUN_PROJECTILE_TAG);
    }

    public static void markTotemSafetyProjectile(Projectile projectile) {
        projectile.getPersistentData().m_128379_(TOTEM_SAFETY_PROJECTILE_TAG, true);
    }

    public static boolean isTotemSafetyProjectile(Projectile projectile) {
        return projectile.getPersistentData().m_128471_(TOTEM_SAFETY_PROJECTILE_TAG);
    }

    public static void markCopperArmorPiercingProjectile(Projectile projectile) {
        projectile.getPersistentData().m_128379_(COPPER_ARMOR_PIERCING_PROJECTILE_TAG, true);
    }

    public static boolean isCopperArmorPiercingProjectile(Projectile projectile) {
        return projectile.getPersistentData().m_128471_(COPPER_ARMOR_PIERCING_PROJECTILE_TAG);
    }

    /**
     * Stores a serialised copy of the stack. getMobileDispenserPayload rebuilds it, or returns the
     * empty stack when the key fails the type-10 check.
     */
    public static void markMobileDispenserPayload(Projectile projectile, ItemStack stack) {
        projectile.getPersistentData().m_128365_(MOBILE_DISPENSER_PAYLOAD_TAG, stack.m_41739_(new CompoundTag()));
    }

    public static ItemStack getMobileDispenserPayload(Projectile projectile) {
        CompoundTag tag = projectile.getPersistentData();
        if (!tag.m_128425_(MOBILE_DISPENSER_PAYLOAD_TAG, 10)) {
            return ItemStack.f_41583_;
        }

        return ItemStack.m_41712_(tag.m_128469_(MOBILE_DISPENSER_PAYLOAD_TAG));
    }

    /**
     * Cycles through ModSounds.ROCKET_SHOOT_SOUNDS, and floorMod keeps a negative or stale stored
     * index in range. With three sounds, a stored 5 plays index 2 and stores 0 for next time.
     */
    private static void playRocketShootSound(ServerLevel level, ServerPlayer player, ItemStack musket) {
        CompoundTag tag = musket.m_41784_();
        int soundIndex = Math.floorMod(tag.m_128451_(NEXT_SOUND_TAG), ModSounds.ROCKET_SHOOT_SOUNDS.length);
        tag.m_128405_(NEXT_SOUND_TAG, (soundIndex + 1) % ModSounds.ROCKET_SHOOT_SOUNDS.length);
        level.m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                ModSounds.ROCKET_SHOOT_SOUNDS[soundIndex].get(),
                SoundSource.PLAYERS,
                3.0F,
                1.0F
        );
    }

    /**
     * Fire charges get one fixed sound. Other ammo uses its projectileBehavior sound, and items
     * without a behavior, such as fireworks, play nothing. The pitch 0.4 / (r * 0.4 + 0.8), with r
     * in [0, 1), falls between about 0.33 and 0.5.
     */
    private static void playVanillaThrowSound(ServerLevel level, ServerPlayer player, ItemStack ammoStack) {
        if (isFireCharge(ammoStack)) {
            level.m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    SoundEvents.f_11874_,
                    SoundSource.NEUTRAL,
                    0.7F,
                    1.0F
            );
            return;
        }

        ProjectileBehavior behavior = projectileBehavior(ammoStack);
        if (behavior == null || behavior.sound == null) {
            return;
        }

        float pitch = 0.4F / (level.m_213780_().m_188501_() * 0.4F + 0.8F);
        level.m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                behavior.sound,
                SoundSource.NEUTRAL,
                0.5F,
                pitch
        );
    }

    public static boolean isIncendiaryProjectile(Projectile projectile) {
        return projectile.getPersistentData().m_128471_(INCENDIARY_PROJECTILE_TAG);
    }

    /**
     * One-shot guard: returns true only on the first call for a projectile, so incendiary impact
     * effects are applied once.
     */
    public static boolean markIncendiaryImpactApplied(Projectile projectile) {
        CompoundTag tag = projectile.getPersistentData();
        if (tag.m_128471_(INCENDIARY_IMPACT_APPLIED_TAG)) {
            return false;
        }

        tag.m_128379_(INCENDIARY_IMPACT_APPLIED_TAG, true);
        return true;
    }

    /**
     * The radius is the explosion count plus one, so no explosions gives 1 and two give 3.
     */
    public static float getIncendiaryRadius(FireworkRocketEntity rocket) {
        ItemStack stack = rocket.m_7846_();
        int explosionCount = 0;
        if (stack.m_41782_()) {
            CompoundTag fireworks = stack.m_41783_().m_128469_("Fireworks");
            if (fireworks.m_128425_("Explosions", 9)) {
                explosionCount = fireworks.m_128437_("Explosions", 10).size();
            }
        }

        return explosionCount + 1.0F;
    }

    /**
     * 2 plus the radius, so a rocket with two explosions gives 5.
     */
    public static float getIncendiaryDamage(FireworkRocketEntity rocket) {
        return 2.0F + getIncendiaryRadius(rocket);
    }

    /**
     * Zero without explosions; otherwise 5 plus 2 per explosion, so two explosions give 9.
     */
    public static float getFireworkImpactDamage(FireworkRocketEntity rocket) {
        ItemStack stack = rocket.m_7846_();
        if (!stack.m_41782_()) {
            return 0.0F;
        }

        CompoundTag fireworks = stack.m_41783_().m_128469_("Fireworks");
        if (!fireworks.m_128425_("Explosions", 9)) {
            return 0.0F;
        }

        int explosionCount = fireworks.m_128437_("Explosions", 10).size();
        return explosionCount > 0 ? 5.0F + explosionCount * 2.0F : 0.0F;
    }

    /**
     * Builds the entity from a one-item copy, so the caller's stack is not changed. Fireworks are
     * tried first, then fire charges, then the items projectileBehavior knows, and finally a
     * snowball carrying the item.
     */
    private static Projectile createProjectile(ServerLevel level, ServerPlayer player, ItemStack ammoStack, ItemStack musket) {
        ItemStack projectileStack = ammoStack.m_41777_();
        projectileStack.m_41764_(1);

        if (isFireworkRocket(projectileStack)) {
            // The Flight bonus is written into the copy before the rocket entity is built from it.
            if (isWallGun(musket) && isWallGunBraced(player)) {
                addFireworkFlightBonus(projectileStack, WALL_GUN_ROCKET_FLIGHT_BONUS);
            }

            Vec3 look = player.m_20154_();
            FireworkRocketEntity rocket = new FireworkRocketEntity(
                    level,
                    projectileStack,
                    player,
                    player.m_20185_(),
                    player.m_20188_() - 0.15D,
                    player.m_20189_(),
                    true
            );
            // Speed is 2.0 when a braced wall gun fires and 1.6 otherwise, with inaccuracy 1.
            float velocity = isWallGun(musket) && isWallGunBraced(player) ? WALL_GUN_ROCKET_SPEED : ROCKET_SPEED;
            rocket.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, velocity, 1.0F);
            if (isIncendiary(musket)) {
                rocket.getPersistentData().m_128379_(INCENDIARY_PROJECTILE_TAG, true);
                int flameLevel = isArcaneConduit(musket)
                        ? EnchantmentHelper.m_44843_(Enchantments.f_44990_, musket)
                        : 0;
                if (flameLevel > 0) {
                    rocket.getPersistentData().m_128405_(INCENDIARY_FLAME_SECONDS_TAG, flameLevel * 2);
                    rocket.getPersistentData().m_128350_(INCENDIARY_FLAME_DAMAGE_TAG, flameLevel * 2.0F);
                }
            }
            return rocket;
        }

        if (isFireCharge(projectileStack)) {
            // Fire charges fly as snowballs showing the fire-charge item, and
            // FIRE_CHARGE_PROJECTILE_TAG is what isFireChargeProjectile later reads.
            Snowball projectile = new Snowball(level, player);
            float velocity = isWallGun(musket) && isWallGunBraced(player) ? WALL_GUN_FIRE_CHARGE_SPEED : FIRE_CHARGE_SPEED;
            projectile.m_37251_(
                    player,
                    player.m_146909_(),
                    player.m_146908_(),
                    FIRE_CHARGE_UPWARD_ANGLE,
                    velocity,
                    FIRE_CHARGE_INACCURACY
            );
            projectile.m_37446_(projectileStack);
            projectile.getPersistentData().m_128379_(FIRE_CHARGE_PROJECTILE_TAG, true);
            if (isIncendiary(musket)) {
                projectile.getPersistentData().m_128379_(INCENDIARY_PROJECTILE_TAG, true);
                int flameLevel = isArcaneConduit(musket)
                        ? EnchantmentHelper.m_44843_(Enchantments.f_44990_, musket)
                        : 0;
                if (flameLevel > 0) {
                    projectile.getPersistentData().m_128405_(INCENDIARY_FLAME_SECONDS_TAG, flameLevel * 2);
                    projectile.getPersistentData().m_128350_(INCENDIARY_FLAME_DAMAGE_TAG, flameLevel * 2.0F);
                }
            }
            return projectile;
        }

        ProjectileBehavior behavior = projectileBehavior(projectileStack);
        if (behavior != null) {
            Projectile projectile = behavior.create(level, player, projectileStack);
            if (isMobileDispenser(musket) && isMobileDispenserPayloadAmmo(projectileStack)) {
                markMobileDispenserPayload(projectile, projectileStack);
            }
            return projectile;
        }

        // Fallback for loadable ammo with no behavior: a snowball showing that item, fired at
        // MOBILE_DISPENSER_PROJECTILE_SPEED.
        ThrowableItemProjectile projectile = new Snowball(level, player);
        projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, MOBILE_DISPENSER_PROJECTILE_SPEED, 1.0F);
        projectile.m_37446_(projectileStack);
        if (isMobileDispenser(musket) && isMobileDispenserPayloadAmmo(projectileStack)) {
            markMobileDispenserPayload(projectile, projectileStack);
        }
        return projectile;
    }

    /**
     * Raises the Flight byte in the Fireworks compound from m_41698_, capped at 127 so it fits a
     * byte; Flight 2 plus 1 gives 3.
     */
    private static void addFireworkFlightBonus(ItemStack rocket, int bonus) {
        if (bonus <= 0) {
            return;
        }

        CompoundTag fireworks = rocket.m_41698_("Fireworks");
        int flight = fireworks.m_128445_("Flight") + bonus;
        fireworks.m_128344_("Flight", (byte) Math.min(127, flight));
    }

    /**
     * Returns a factory and throw sound for snowballs, eggs, ender pearls, throwable potions and
     * experience bottles, or null for anything else. Potions and bottles are lobbed at -20 with
     * speed 0.7; the rest fly at 1.5. A new record is built on every call.
     */
    private static ProjectileBehavior projectileBehavior(ItemStack stack) {
        Item item = stack.m_41720_();
        if (item instanceof SnowballItem) {
            return new ProjectileBehavior((level, player, projectileStack) -> {
                Snowball projectile = new Snowball(level, player);
                projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
                projectile.m_37446_(projectileStack);
                return projectile;
            }, SoundEvents.f_12473_);
        }
        if (item instanceof EggItem) {
            return new ProjectileBehavior((level, player, projectileStack) -> {
                ThrownEgg projectile = new ThrownEgg(level, player);
                projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
                projectile.m_37446_(projectileStack);
                return projectile;
            }, SoundEvents.f_11877_);
        }
        if (item instanceof EnderpearlItem) {
            return new ProjectileBehavior((level, player, projectileStack) -> {
                ThrownEnderpearl projectile = new ThrownEnderpearl(level, player);
                projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
                projectile.m_37446_(projectileStack);
                return projectile;
            }, SoundEvents.f_11857_);
        }
        if (item instanceof ThrowablePotionItem) {
            return new ProjectileBehavior((level, player, projectileStack) -> {
                ThrownPotion projectile = new ThrownPotion(level, player);
                projectile.m_37251_(
                        player,
                        player.m_146909_(),
                        player.m_146908_(),
                        -20.0F,
                        MOBILE_DISPENSER_POTION_SPEED,
                        1.0F
                );
                projectile.m_37446_(projectileStack);
                return projectile;
            }, stack.m_150930_(net.minecraft.world.item.Items.f_42739_) ? SoundEvents.f_12091_ : SoundEvents.f_12437_);
        }
        if (item instanceof ExperienceBottleItem) {
            return new ProjectileBehavior((level, player, projectileStack) -> {
                ThrownExperienceBottle projectile = new ThrownExperienceBottle(level, player);
                projectile.m_37251_(
                        player,
                        player.m_146909_(),
                        player.m_146908_(),
                        -20.0F,
                        MOBILE_DISPENSER_POTION_SPEED,
                        1.0F
                );
                projectile.m_37446_(projectileStack);
                return projectile;
            }, SoundEvents.f_11870_);
        }
        return null;
    }

    /**
     * Holds the slot index, the stack deserialised from it, and the ability that stack maps to.
     */
    private record SelectedAmmo(int index, ItemStack stack, AbilityType abilityType) {
    }

    /**
     * Pairs how to spawn a projectile with its throw sound; playVanillaThrowSound plays nothing
     * when the sound is null.
     */
    private record ProjectileBehavior(ProjectileFactory factory, SoundEvent sound) {
        private Projectile create(ServerLevel level, ServerPlayer player, ItemStack stack) {
            return factory.create(level, player, stack);
        }
    }

    @FunctionalInterface
    private interface ProjectileFactory {
        Projectile create(ServerLevel level, ServerPlayer player, ItemStack stack);
    }

    /**
     * Splits one item off a slot: the slot is removed once empty, otherwise rewritten with the
     * smaller count. An out-of-range index returns the empty stack and changes nothing.
     */
    private static ItemStack removeRocket(ItemStack musket, int index) {
        ListTag rockets = getStoredRocketTags(musket);
        if (rockets.isEmpty() || index < 0 || index >= rockets.size()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = ItemStack.m_41712_(rockets.m_128728_(index));
        ItemStack rocket = stack.m_41777_();
        rocket.m_41764_(1);
        stack.m_41774_(1);
        if (stack.m_41619_()) {
            rockets.remove(index);
        } else {
            rockets.set(index, stack.m_41739_(new CompoundTag()));
        }
        setStoredRocketTags(musket, rockets);
        return rocket;
    }

    /**
     * Players with the f_35937_ flag get a one-item copy and storage is left untouched; everyone
     * else consumes the item through removeRocket.
     */
    private static ItemStack takeAmmoForAbility(ServerPlayer player, ItemStack musket, int index) {
        if (!player.m_150110_().f_35937_) {
            return removeRocket(musket, index);
        }

        ListTag rockets = getStoredRocketTags(musket);
        if (rockets.isEmpty() || index < 0 || index >= rockets.size()) {
            return ItemStack.f_41583_;
        }

        ItemStack ammo = ItemStack.m_41712_(rockets.m_128728_(index)).m_41777_();
        ammo.m_41764_(1);
        return ammo;
    }

    private static boolean hasStoredAmmo(ItemStack musket) {
        return !getStoredRocketTags(musket).isEmpty();
    }

    /**
     * Always deletes the older single-ammo key, and removes the list key entirely when the list is
     * empty, so an emptied musket carries no storage key.
     */
    private static void setStoredRocketTags(ItemStack musket, ListTag rockets) {
        CompoundTag tag = musket.m_41784_();
        tag.m_128473_(ROCKET_TAG);
        if (rockets.isEmpty()) {
            tag.m_128473_(ROCKETS_TAG);
        } else {
            tag.m_128365_(ROCKETS_TAG, rockets);
        }
    }

    /**
     * Each non-empty slot weighs count * (64 / slots) / max stack size, at least 1, with the total
     * capped at 64. With 4 slots, half a stack of 64 weighs 32 * 16 / 64 = 8; with 3 slots,
     * integer division gives 21 per full slot. slots is at least 1, so the division never fails.
     */
    private static int getStoredAmmoUnits(ItemStack musket) {
        int units = 0;
        int slots = Math.max(1, getStorageSlots(musket));
        for (Tag tag : getStoredRocketTags(musket)) {
            ItemStack stack = ItemStack.m_41712_((CompoundTag) tag);
            if (!stack.m_41619_()) {
                units += Math.max(1, stack.m_41613_() * (BUNDLE_TOOLTIP_MAX_WEIGHT / slots) / stack.m_41741_());
            }
        }
        return Math.min(BUNDLE_TOOLTIP_MAX_WEIGHT, units);
    }

    /**
     * Adds 1 for each of eight ammo upgrades and 2 for the pouch, so the fully upgraded musket has
     * 10 slots.
     */
    public static int getStorageSlots(ItemStack musket) {
        int slots = 0;
        if (isUpgraded(musket)) {
            slots += AMMO_SLOTS_PER_LAUNCHER;
        }
        if (isGrenadeLauncher(musket)) {
            slots += AMMO_SLOTS_PER_LAUNCHER;
        }
        if (isMobileDispenser(musket)) {
            slots += AMMO_SLOTS_PER_LAUNCHER;
        }
        if (isCopperPellets(musket)) {
            slots += AMMO_SLOTS_PER_LAUNCHER;
        }
        if (isFlamethrower(musket)) {
            slots += AMMO_SLOTS_PER_LAUNCHER;
        }
        if (isStockMountedPouch(musket)) {
            slots += STOCK_MOUNTED_POUCH_AMMO_SLOTS;
        }
        if (isFlareLauncher(musket)) {
            slots += AMMO_SLOTS_PER_LAUNCHER;
        }
        if (isResonanceChamber(musket)) {
            slots += AMMO_SLOTS_PER_LAUNCHER;
        }
        if (isArcaneConduit(musket)) {
            slots += AMMO_SLOTS_PER_LAUNCHER;
        }
        return slots;
    }

    /**
     * The suffix builds the per-ability tag keys; base cooldown and quickCharge reduction are in
     * ticks. ROCKET's base is replaced by the config value in setAbilityCooldown. FLAMETHROWER's
     * zeros are never read, because heat replaces its cooldown.
     */
    private enum AbilityType {
        AMETHYST("Amethyst", 120, 20),
        ROCKET("Rocket", 240, 40),
        GRENADE("Grenade", 400, 60),
        MOBILE_DISPENSER("MobileDispenser", 280, 40),
        COPPER_PELLETS("CopperPellets", 240, 40),
        FLAMETHROWER("Flamethrower", 0, 0),
        FLARE("Flare", 320, 40),
        RESONANCE("Resonance", 360, 40);

        private final String tagSuffix;
        private final int baseCooldownTicks;
        private final int quickChargeReductionTicks;

        AbilityType(String tagSuffix, int baseCooldownTicks, int quickChargeReductionTicks) {
            this.tagSuffix = tagSuffix;
            this.baseCooldownTicks = baseCooldownTicks;
            this.quickChargeReductionTicks = quickChargeReductionTicks;
        }
    }

    /**
     * 3 seconds base plus the stored flame seconds, which read as 0 when none were stored.
     */
    public static int getIncendiaryFireSeconds(Projectile projectile) {
        return 3 + projectile.getPersistentData().m_128451_(INCENDIARY_FLAME_SECONDS_TAG);
    }

    /**
     * 0 when no flame damage was stored on the projectile.
     */
    public static float getIncendiaryFlameDamage(Projectile projectile) {
        return projectile.getPersistentData().m_128457_(INCENDIARY_FLAME_DAMAGE_TAG);
    }

    private static boolean isFireCharge(ItemStack stack) {
        return stack.m_150930_(net.minecraft.world.item.Items.f_42613_);
    }

    public static boolean isFireChargeProjectile(Projectile projectile) {
        return projectile.getPersistentData().m_128471_(FIRE_CHARGE_PROJECTILE_TAG);
    }

    /**
     * FIRED after a shot; EMPTY when nothing is stored. BLOCKED when no musket qualifies, stored
     * ammo cannot be used right now, or canLoadAmmo refuses the chosen stack.
     */
    public enum FireResult {
        FIRED,
        EMPTY,
        BLOCKED
    }
}
