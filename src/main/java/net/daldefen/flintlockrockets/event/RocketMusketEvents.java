/*
 * Forge event handlers that add musket-upgrade behaviour on top of the musket mod's GunItem and
 * BulletEntity. The handlers cover item attributes, anvil results, per-tick player buffs,
 * right-click loading and firing, enderman hits, area impacts, mobile dispenser payloads and
 * inventory right-click storage. The non-static @SubscribeEvent methods only run once an instance
 * of the class is registered on the event bus. Damage values are passed between events through
 * float and long keys in each entity's persistent data. The handlers run in priority order: the
 * HIGHEST gunshield attack check first, then the LOWEST attack handler, then the HIGHEST and
 * LOWEST hurt handlers, and finally the LOWEST damage handler.
 */
package net.daldefen.flintlockrockets.event;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.Config;
import ewewukek.musketmod.GunItem;

import java.util.UUID;

import net.daldefen.flintlockrockets.item.RocketMusket;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.ItemStackedOnOtherEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Holds no instance state, so one registered instance serves every level and thread; the only
 * mutable static state is the per-thread anvil guard.
 */
public class RocketMusketEvents {
    // Guards against re-entering onAnvilUpdate while the vanilla anvil preview is computed
    private static final ThreadLocal<Boolean> CONDUIT_ANVIL_PREVIEW = ThreadLocal.withInitial(() -> false);

    /**
     * Fixed UUIDs give each modifier a stable identity, so updateWallGunKnockbackResistance can
     * find and remove its own modifier with m_22111_ and m_22120_.
     */
    private static final UUID SOCKET_BAYONET_DAMAGE_MODIFIER = UUID.fromString("ccf73a21-0661-40a4-b83d-1f580273ee4e");
    private static final UUID SOCKET_BAYONET_REACH_MODIFIER = UUID.fromString("1e6e0779-8d92-449d-9b8c-ae6c7efdd1b5");
    private static final UUID VOID_REACH_MODIFIER = UUID.fromString("3c1c7798-c038-4b8c-9850-ac4624ed0496");
    private static final UUID WALL_GUN_BRACED_KNOCKBACK_RESISTANCE_MODIFIER =
            UUID.fromString("19ad3826-4fd4-411a-bc0b-0321f98a0a42");
    /**
     * Key names used in getPersistentData(): the applied flag lives on bullets, the teleport and
     * sprint keys hold game-time deadlines, and the two raw-hurt keys carry float amounts from the
     * hurt events to the damage event.
     */
    private static final String VOID_REACH_DAMAGE_APPLIED_TAG = "FlintlockRocketsVoidReachDamageApplied";
    private static final String VOID_REACH_BLOCK_TELEPORT_UNTIL_TAG = "FlintlockRocketsVoidReachBlockTeleportUntil";
    private static final String VOID_REACH_RAW_HURT_TAG = "FlintlockRocketsVoidReachRawHurt";
    private static final String COPPER_ARMOR_PIERCING_RAW_HURT_TAG = "FlintlockRocketsCopperArmorPiercingRawHurt";
    private static final String SOCKET_BAYONET_SPRINT_ATTACK_UNTIL_TAG = "FlintlockRocketsSocketBayonetSprintAttackUntil";
    /**
     * Subtracted from a braced wall gun bullet's distanceTravelled when the bullet joins the
     * level.
     */
    private static final float WALL_GUN_BRACED_BULLET_RANGE_BONUS = 20.0f;
    /**
     * Scales knockback strength, so a braced player hit with strength 0.4 takes 0.3.
     */
    private static final float WALL_GUN_BRACED_KNOCKBACK_MULTIPLIER = 0.75f;
    /**
     * Amounts given to the knockback resistance modifier; the player's m_6144_ chooses between the
     * standing value and the sneaking value.
     */
    private static final double WALL_GUN_BRACED_KNOCKBACK_RESISTANCE = 0.25D;
    private static final double WALL_GUN_BRACED_SNEAKING_KNOCKBACK_RESISTANCE = 0.50D;
    /**
     * Flat hurt bonus for bayonet melee on a marked sprint target, plus the extra knockback
     * strength given to that target.
     */
    private static final float SOCKET_BAYONET_SPRINT_DAMAGE_BONUS = 1.5f;
    private static final float SOCKET_BAYONET_SPRINT_KNOCKBACK = 0.60f;
    /**
     * Charge detection radius, and the minimum dot product between the look direction and the
     * direction to a target; 0.65 is a cone of about 49.5 degrees either side of the look
     * direction.
     */
    private static final double SOCKET_BAYONET_CHARGE_TARGET_RANGE = 16.0D;
    private static final double SOCKET_BAYONET_CHARGE_TARGET_DOT = 0.65D;
    /**
     * Share of armour-blocked damage that copper piercing restores. With a raw hurt of 10 that
     * lands as 6, 4 was blocked, so 6 + 4 × 0.30 = 7.2 is dealt.
     */
    private static final float COPPER_ARMOR_PIERCING_FRACTION = 0.30f;
    /**
     * Base fire charge blast values; an incendiary fire charge adds 1 to the radius and 3 to the
     * damage.
     */
    private static final float FIRE_CHARGE_EXPLOSION_RADIUS = 3.0f;
    private static final float FIRE_CHARGE_EXPLOSION_DAMAGE = 3.0f;
    /**
     * Peak impulse values for the blast, scaled down by distance in applyFireChargeBlastImpulse.
     */
    private static final double FIRE_CHARGE_BLAST_HORIZONTAL_STRENGTH = 0.70D;
    private static final double FIRE_CHARGE_BLAST_UPWARD_STRENGTH = 0.55D;

    /**
     * Adds modifiers only for the main-hand slot. Each modifier has its own UUID, so a musket that
     * is both a socket bayonet and a void reach gets 0.25 + 0.25 = 0.5 extra entity reach.
     */
    @SubscribeEvent
    public void onItemAttributeModifier(ItemAttributeModifierEvent event) {
        if (event.getSlotType() != EquipmentSlot.MAINHAND) {
            return;
        }
        if (RocketMusket.isSocketBayonet(event.getItemStack())) {
            event.addModifier(Attributes.f_22281_, new AttributeModifier(SOCKET_BAYONET_DAMAGE_MODIFIER, "Socket bayonet damage", 1.0D, AttributeModifier.Operation.ADDITION));
            event.addModifier(ForgeMod.ENTITY_REACH.get(), new AttributeModifier(SOCKET_BAYONET_REACH_MODIFIER, "Socket bayonet reach", 0.25D, AttributeModifier.Operation.ADDITION));
        }
        if (RocketMusket.isVoidReach(event.getItemStack())) {
            event.addModifier(ForgeMod.ENTITY_REACH.get(), new AttributeModifier(VOID_REACH_MODIFIER, "Void reach", 0.25D, AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Marks player-owned bullets as they spawn, so that later handlers can recognise them even
     * when the shooter no longer holds the upgraded musket.
     */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof BulletEntity bullet)) {
            return;
        }
        // The owner is read through m_19749_; bullets without a Player owner get no marks.
        if (!(bullet.m_19749_() instanceof Player player)) {
            return;
        }
        if (!RocketMusket.findVoidReachMusket(player).m_41619_()) {
            RocketMusket.markVoidReachProjectile(bullet);
        }
        if (!RocketMusket.findWallGunMusket(player).m_41619_()) {
            RocketMusket.markWallGunProjectile(bullet);
            // Lowering distanceTravelled at spawn gives braced bullets the range bonus: such a
            // bullet reaches any given distanceTravelled value 20 later than an unbraced one.
            if (RocketMusket.isWallGunBraced(player)) {
                bullet.distanceTravelled -= WALL_GUN_BRACED_BULLET_RANGE_BONUS;
            }
        }
    }

    /**
     * The sprint bonus is added before the braced multiplier, so a braced, marked player hit with
     * strength 0.4 ends at (0.4 + 0.6) × 0.75 = 0.75.
     */
    @SubscribeEvent
    public void onLivingKnockBack(LivingKnockBackEvent event) {
        if (isMarkedSocketBayonetSprintTarget(event.getEntity())) {
            event.setStrength(event.getStrength() + SOCKET_BAYONET_SPRINT_KNOCKBACK);
        }
        if (event.getEntity() instanceof Player player) {
            if (!RocketMusket.findWallGunMusket(player).m_41619_() && RocketMusket.isWallGunBraced(player)) {
                event.setStrength(event.getStrength() * WALL_GUN_BRACED_KNOCKBACK_MULTIPLIER);
            }
        }
    }

    /**
     * Runs at LOWEST so that outputs set by other handlers are already present. For an arcane
     * conduit left item with no output yet, it builds a throwaway AnvilMenu with copies of the
     * inputs and adopts that menu's slot-2 result, cost and material cost, with the conduit's
     * repair cost reset first.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onAnvilUpdate(AnvilUpdateEvent event) {
        if (CONDUIT_ANVIL_PREVIEW.get()) {
            return;
        }
        // An output from another handler is kept, but its conduit repair cost is reset so that
        // repeated anvil use does not build up that cost.
        if (!event.getOutput().m_41619_()) {
            RocketMusket.resetArcaneConduitRepairCost(event.getOutput());
            return;
        }
        ItemStack left = event.getLeft();
        if (!RocketMusket.isArcaneConduit(left) || event.getPlayer() == null) {
            return;
        }

        // Set before the menu is built because filling and computing the preview can raise this
        // same event again; the nested call then exits at the guard above.
        CONDUIT_ANVIL_PREVIEW.set(true);
        try {
            // Container id -1 and the player's m_150109_ inventory. The menu is never opened and
            // is only read for its computed output.
            AnvilMenu preview = new AnvilMenu(-1, event.getPlayer().m_150109_());
            ItemStack leftForVanilla = left.m_41777_();
            // The reset is done on a copy, so the event's real left stack is not changed by the
            // preview.
            RocketMusket.resetArcaneConduitRepairCost(leftForVanilla);
            preview.m_38853_(0).m_5852_(leftForVanilla);
            preview.m_38853_(1).m_5852_(event.getRight().m_41777_());
            if (event.getName() != null) {
                preview.m_39020_(event.getName());
            }
            preview.m_6640_();
            ItemStack previewOutput = preview.m_38853_(2).m_7993_().m_41777_();
            // An empty preview result cancels the event, which leaves the anvil with no output
            // rather than falling back to the default handling.
            if (previewOutput.m_41619_()) {
                event.setCanceled(true);
                return;
            }
            RocketMusket.resetArcaneConduitRepairCost(previewOutput);
            event.setOutput(previewOutput);
            event.setCost(preview.m_39028_());
            event.setMaterialCost(preview.f_39000_);
        }
        finally {
            // remove() rather than set(false) drops the thread's value back to the initial false
            // even if the preview throws.
            CONDUIT_ANVIL_PREVIEW.remove();
        }
    }

    @SubscribeEvent
    public void onAnvilRepair(AnvilRepairEvent event) {
        // Also resets the cost on the item the player takes, covering results that no other
        // handler has adjusted.
        RocketMusket.resetArcaneConduitRepairCost(event.getOutput());
    }

    /**
     * Runs only in the END phase and when the level's m_5776_ is false. The four updates run every
     * tick; the inventory sweep runs only when f_19797_ is a multiple of 20.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        updateWallGunKnockbackResistance(event.player);
        updateWallGunGunshieldResistance(event.player);
        RocketMusket.tickWallGunBracedAbilityRecharge(event.player);
        updateSocketBayonetChargeSpeed(event.player);
        if (event.player.f_19797_ % 20 != 0) {
            return;
        }
        // Walks the three inventory lists so that a conduit carried anywhere has its repair cost
        // reset about once per 20 ticks.
        for (ItemStack stack : event.player.m_150109_().f_35974_) {
            RocketMusket.resetArcaneConduitRepairCost(stack);
        }
        for (ItemStack stack : event.player.m_150109_().f_35976_) {
            RocketMusket.resetArcaneConduitRepairCost(stack);
        }
        for (ItemStack stack : event.player.m_150109_().f_35975_) {
            RocketMusket.resetArcaneConduitRepairCost(stack);
        }
    }

    /**
     * Keeps a short f_19606_ effect on a braced gunshield holder by re-adding a 6-long, level-0,
     * ambient, hidden-particle instance once the current one has 6 or less left. Not resetting it
     * each tick avoids constant reapplication.
     */
    private static void updateWallGunGunshieldResistance(Player player) {
        ItemStack musket = RocketMusket.findWallGunMusket(player);
        if (musket.m_41619_() || !RocketMusket.isGunshield(musket) || !RocketMusket.isWallGunBraced(player)) {
            return;
        }
        MobEffectInstance existing = player.m_21124_(MobEffects.f_19606_);
        // An existing instance with m_19564_ above 0 is left untouched, so this level-0 refresh
        // never replaces it.
        if (existing != null && existing.m_19564_() > 0) {
            return;
        }
        if (existing == null || existing.m_19557_() <= 6) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 6, 0, true, false, true));
        }
    }

    /**
     * Syncs one ADDITION modifier with the braced state each tick: it is added when missing,
     * swapped when the sneak state changes the wanted amount, and removed once the player is no
     * longer braced.
     */
    private static void updateWallGunKnockbackResistance(Player player) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22278_);
        if (attribute == null) {
            return;
        }
        boolean braced = !RocketMusket.findWallGunMusket(player).m_41619_() && RocketMusket.isWallGunBraced(player);
        AttributeModifier existing = attribute.m_22111_(WALL_GUN_BRACED_KNOCKBACK_RESISTANCE_MODIFIER);
        double amount = player.m_6144_() ? WALL_GUN_BRACED_SNEAKING_KNOCKBACK_RESISTANCE : WALL_GUN_BRACED_KNOCKBACK_RESISTANCE;
        // Example: a braced player holding 0.25 who starts sneaking now wants 0.5, which differs,
        // so the old modifier is removed and a 0.5 one is added. The removal must come first
        // because the same UUID cannot be added twice.
        if (braced && (existing == null || existing.m_22218_() != amount)) {
            if (existing != null) {
                attribute.m_22120_(WALL_GUN_BRACED_KNOCKBACK_RESISTANCE_MODIFIER);
            }
            attribute.m_22118_(new AttributeModifier(
                    WALL_GUN_BRACED_KNOCKBACK_RESISTANCE_MODIFIER,
                    "Wall gun braced knockback resistance",
                    amount,
                    AttributeModifier.Operation.ADDITION
            ));
        }
        else if (!braced && existing != null) {
            attribute.m_22120_(WALL_GUN_BRACED_KNOCKBACK_RESISTANCE_MODIFIER);
        }
    }

    /**
     * Same refresh pattern as the gunshield effect, here keeping a level-0 f_19596_ instance alive
     * while a charge is active.
     */
    private static void updateSocketBayonetChargeSpeed(Player player) {
        if (!isSocketBayonetChargeActive(player)) {
            return;
        }
        MobEffectInstance existing = player.m_21124_(MobEffects.f_19596_);
        if (existing != null && existing.m_19564_() > 0) {
            return;
        }
        if (existing == null || existing.m_19557_() <= 6) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 6, 0, true, false, true));
        }
    }

    /**
     * A charge needs a socket bayonet in m_21205_, m_20142_ to be true, and a threat inside both
     * the 16-radius sphere and the look cone. The bounding-box query finds a cube, so the
     * squared-distance test trims its corners.
     */
    private static boolean isSocketBayonetChargeActive(Player player) {
        if (!RocketMusket.isSocketBayonet(player.m_21205_()) || !player.m_20142_()) {
            return false;
        }
        Vec3 look = player.m_20154_().m_82541_();
        AABB area = player.m_20191_().m_82400_(SOCKET_BAYONET_CHARGE_TARGET_RANGE);
        for (LivingEntity entity : player.m_9236_().m_6443_(LivingEntity.class, area, candidate -> isSocketBayonetChargeThreat(player, candidate))) {
            Vec3 toEntity = entity.m_20182_().m_82546_(player.m_20182_());
            if (toEntity.m_82556_() > SOCKET_BAYONET_CHARGE_TARGET_RANGE * SOCKET_BAYONET_CHARGE_TARGET_RANGE) {
                continue;
            }
            // Example: a threat 10 ahead and 5 to the side gives 10/11.18 = 0.894 and counts. One
            // 10 ahead and 12 to the side is 15.62 away, which is inside the sphere, but 10/15.62
            // = 0.640 falls below 0.65.
            if (toEntity.m_82541_().m_82526_(look) >= SOCKET_BAYONET_CHARGE_TARGET_DOT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only Enemy mobs and other players count, and only when m_6084_ is true and m_5833_ is false,
     * so passive mobs never trigger the speed effect.
     */
    private static boolean isSocketBayonetChargeThreat(Player player, LivingEntity entity) {
        if (!entity.m_6084_() || entity == player || entity.m_5833_()) {
            return false;
        }
        return entity instanceof Enemy || entity instanceof Player;
    }

    /**
     * Runs at HIGHEST so these cases can cancel before the gun's own use handling. It handles four
     * cases in order: blocking offhand shield use beside a gunshield, consuming clicks on an
     * autoloader with a stored cartridge, starting a stock-pouch reload, and underwater firing or
     * loading.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        // With a gunshield in m_21205_, an offhand shield cannot be raised; any ongoing offhand
        // use is stopped through m_5810_ and the click fails.
        if (event.getHand() == InteractionHand.OFF_HAND && isShield(stack) && RocketMusket.isGunshield(player.m_21205_())) {
            if (player.m_6117_() && player.m_7655_() == InteractionHand.OFF_HAND) {
                player.m_5810_();
            }
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }
        // An unloaded autoloader that still holds a stored cartridge returns CONSUME, so the click
        // does nothing else here.
        if (event.getHand() == InteractionHand.MAIN_HAND &&
                RocketMusket.isAutoloader(stack) &&
                !GunItem.isLoaded(stack) &&
                RocketMusket.hasStoredCartridge(stack)) {
            event.setCancellationResult(InteractionResult.CONSUME);
            event.setCanceled(true);
            return;
        }

        // Applies only at loading stage 0 with no usable ammo. Moving a pouch cartridge into the
        // inventory is tried first; the pouch reload path is taken only if ammo is still missing
        // afterwards.
        if (stack.m_41720_() instanceof GunItem && !GunItem.isLoaded(stack) && GunItem.getLoadingStage(stack) == 0 && !GunItem.checkAmmo(player, stack)) {
            RocketMusket.tryMoveCartridgeFromPouchToInventory(player, stack);
            // Because && binds tighter than ||, the middle clause reads canUse, or else aquatic
            // while in the FluidTags.f_13131_ fluid.
            if (!GunItem.checkAmmo(player, stack) && canReloadFromPouch(player, stack)
                    && (GunItem.canUse(player) || RocketMusket.isAquatic(stack) && player.m_204029_(FluidTags.f_13131_))
                    && ((GunItem)stack.m_41720_()).canUseFrom(player, event.getHand())) {
                // Stage 1 plus starting the use lets the usual loading run, and pouchReloadTick
                // and pouchReloadStop remove the pouch cartridge when the load is far enough
                // along.
                GunItem.setLoadingStage(stack, 1);
                player.m_6672_(event.getHand());
                event.setCancellationResult(InteractionResult.CONSUME);
                event.setCanceled(true);
                return;
            }
        }
        if (RocketMusket.isAquatic(stack) && stack.m_41720_() instanceof GunItem underwaterGun && player.m_204029_(FluidTags.f_13131_)) {
            handleAquaticUseFromWater(event, player, stack, underwaterGun);
        }
    }

    /**
     * Only stock-mounted pouches count. Each stored tag is cast to CompoundTag and rebuilt into a
     * stack with ItemStack.m_41712_; the first one that is cartridge ammo is enough.
     */
    private static boolean canReloadFromPouch(Player player, ItemStack stack) {
        if (!RocketMusket.isStockMountedPouch(stack)) {
            return false;
        }
        for (Tag tag : RocketMusket.getStoredRocketTags(stack)) {
            if (RocketMusket.isCartridgeAmmo(ItemStack.m_41712_((CompoundTag)tag))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips when f_46443_ is true. It acts only on an unloaded pouch gun at stage 1 that still
     * lacks ammo, and removes the first stored cartridge once enough use time has elapsed.
     */
    private static void consumePouchReloadAmmo(LivingEntity entity, ItemStack stack, int remaining, boolean stopping) {
        if (!(entity instanceof Player player) || entity.m_9236_().f_46443_) {
            return;
        }
        if (!(stack.m_41720_() instanceof GunItem gun) || !RocketMusket.isStockMountedPouch(stack) || GunItem.isLoaded(stack) || GunItem.getLoadingStage(stack) != 1 || GunItem.checkAmmo(player, stack)) {
            return;
        }
        Pair<Integer, Integer> duration = GunItem.getLoadingDuration(stack);
        // The elapsed time is m_8105_ minus the remaining duration. With a duration pair of (3,
        // 10), a tick removes the cartridge once elapsed reaches 3 × 10 = 30, while stopping early
        // needs only 10.
        int elapsed = gun.m_8105_(stack) - remaining;
        int threshold = duration.getRight() * (stopping ? 1 : duration.getLeft());
        if (elapsed >= threshold) {
            RocketMusket.removeFirstStoredCartridge(stack);
        }
    }

    @SubscribeEvent
    public void pouchReloadTick(LivingEntityUseItemEvent.Tick event) {
        consumePouchReloadAmmo(event.getEntity(), event.getItem(), event.getDuration(), false);
    }

    @SubscribeEvent
    public void pouchReloadStop(LivingEntityUseItemEvent.Stop event) {
        consumePouchReloadAmmo(event.getEntity(), event.getItem(), event.getDuration(), true);
    }

    /**
     * Empty stacks never count; otherwise any item reporting the SHIELD_BLOCK tool action counts.
     */
    private static boolean isShield(ItemStack stack) {
        return !stack.m_41619_() && stack.canPerformAction(ToolActions.SHIELD_BLOCK);
    }

    /**
     * A loaded gun fires at once. Firing runs only when m_5776_ is false, while the sound,
     * unloading and m_41622_ wear run on both sides. An unloaded gun is moved along its loading
     * stages, and any handled click is cancelled with CONSUME.
     */
    private static void handleAquaticUseFromWater(PlayerInteractEvent.RightClickItem event, Player player, ItemStack stack, GunItem gun) {
        InteractionHand hand = event.getHand();
        if (!gun.canUseFrom(player, hand)) {
            return;
        }
        if (GunItem.isLoaded(stack)) {
            if (!event.getLevel().m_5776_()) {
                // The direction is built with Vec3.m_82498_ from m_146909_ and m_146908_.
                Vec3 direction = Vec3.m_82498_(player.m_146909_(), player.m_146908_());
                gun.fire(player, stack, direction, gun.smokeOffsetFor(player, hand));
            }
            player.m_5496_(gun.fireSound(stack), 3.5f, 1.0f);
            GunItem.setLoaded(stack, false);
            stack.m_41622_(1, player, user -> user.m_21190_(hand));
            player.m_21253_();
            if (event.getLevel().m_5776_()) {
                GunItem.setActiveStack(hand, stack);
            }
            event.setCancellationResult(InteractionResult.CONSUME);
            event.setCanceled(true);
            return;
        }
        // A main-hand click yields when the offhand holds a loaded gun that can be used, so the
        // offhand gun fires instead.
        if (hand == InteractionHand.MAIN_HAND) {
            ItemStack offhandStack = player.m_21206_();
            if (offhandStack.m_41720_() instanceof GunItem offhandGun && GunItem.isLoaded(offhandStack) && offhandGun.canUseFrom(player, InteractionHand.OFF_HAND)) {
                return;
            }
        }
        if (GunItem.getLoadingStage(stack) == 0) {
            // Starting a load without ammo fails the click rather than entering stage 1.
            if (!GunItem.checkAmmo(player, stack)) {
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
                return;
            }
            GunItem.setLoadingStage(stack, 1);
        } else {
            int loadingStages = GunItem.getLoadingDuration(stack).getLeft();
            // Once the stage reaches the stage count, the left value of the pair, it moves one
            // past it. For 3 stages, stage 3 becomes 4, and earlier stages are left unchanged.
            if (GunItem.getLoadingStage(stack) == loadingStages) {
                GunItem.setLoadingStage(stack, loadingStages + 1);
            }
        }
        player.m_6672_(hand);
        event.setCancellationResult(InteractionResult.CONSUME);
        event.setCanceled(true);
    }

    /**
     * Runs each living tick for endermen on a ServerLevel, looking for void reach bullets within 6
     * of the box. It returns after the first bullet that both touches and is applied, so one tick
     * applies at most one bullet.
     */
    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof EnderMan enderman)) {
            return;
        }
        Level level = enderman.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        AABB damageArea = enderman.m_20191_().m_82400_(6.0D);
        for (BulletEntity bullet : serverLevel.m_6443_(BulletEntity.class, damageArea, RocketMusketEvents::isVoidReachBullet)) {
            if (bulletTouchesEnderman(bullet, enderman) && applyVoidReachBulletToEnderman(serverLevel, enderman, bullet)) {
                return;
            }
        }
    }

    /**
     * Cancels a teleport while the block-until time is at or after the current game time, or when
     * a void reach bullet within 8 touches the enderman. In the second case the bullet is also
     * applied, and the teleport stays cancelled even if that bullet was already applied.
     */
    @SubscribeEvent
    public void onEnderEntityTeleport(EntityTeleportEvent.EnderEntity event) {
        if (!(event.getEntityLiving() instanceof EnderMan enderman) || !(enderman.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        long gameTime = serverLevel.m_46467_();
        // m_128454_ reads a missing key as 0 here, so an enderman that was never hit compares 0
        // with gameTime and is not blocked.
        if (enderman.getPersistentData().m_128454_(VOID_REACH_BLOCK_TELEPORT_UNTIL_TAG) >= gameTime) {
            event.setCanceled(true);
            return;
        }
        AABB damageArea = enderman.m_20191_().m_82400_(8.0D);
        for (BulletEntity bullet : serverLevel.m_6443_(BulletEntity.class, damageArea, RocketMusketEvents::isVoidReachBullet)) {
            if (bulletTouchesEnderman(bullet, enderman)) {
                event.setCanceled(true);
                applyVoidReachBulletToEnderman(serverLevel, enderman, bullet);
                return;
            }
        }
    }

    /**
     * Uses the box grown by 0.75 and tests the current point, the point one motion step back, and
     * the segments back one step and forward one step. A fast bullet that jumps across the box
     * between ticks still counts.
     */
    private static boolean bulletTouchesEnderman(BulletEntity bullet, EnderMan enderman) {
        AABB target = enderman.m_20191_().m_82400_(0.75D);
        Vec3 current = bullet.m_20182_();
        Vec3 motion = bullet.m_20184_();
        Vec3 previous = current.m_82546_(motion);
        Vec3 next = current.m_82549_(motion);
        return target.m_82390_(current)
                || target.m_82390_(previous)
                || target.m_82371_(previous, current).isPresent()
                || target.m_82371_(current, next).isPresent();
    }

    /**
     * The applied flag on the bullet makes this run at most once per bullet. It returns false if
     * the bullet was already used.
     */
    private static boolean applyVoidReachBulletToEnderman(ServerLevel level, EnderMan enderman, BulletEntity bullet) {
        if (bullet.getPersistentData().m_128471_(VOID_REACH_DAMAGE_APPLIED_TAG)) {
            return false;
        }
        bullet.getPersistentData().m_128379_(VOID_REACH_DAMAGE_APPLIED_TAG, true);
        // A deadline of now + 1 with the >= check blocks teleports during this game tick and the
        // next one.
        enderman.getPersistentData().m_128356_(VOID_REACH_BLOCK_TELEPORT_UNTIL_TAG, level.m_46467_() + 1L);
        damageEndermanWithVoidReachBullet(enderman, bullet);
        bullet.discardOnNextTick();
        return true;
    }

    /**
     * Besides marked bullets, a bullet whose owner currently holds a void reach musket also
     * counts. This covers bullets that joined the level before the musket was found.
     */
    private static boolean isVoidReachBullet(BulletEntity bullet) {
        if (RocketMusket.isVoidReachProjectile(bullet)) {
            return true;
        }
        return bullet.m_19749_() instanceof Player player && !RocketMusket.findVoidReachMusket(player).m_41619_();
    }

    /**
     * Runs last and also receives cancelled events. A cancellation that the gunshield could have
     * caused is kept. Otherwise the sprint mark is set, and void reach sources get f_19802_ zeroed
     * and any cancellation undone.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onVoidReachLivingAttack(LivingAttackEvent event) {
        // onGunshieldLivingAttack runs at HIGHEST and cancels blocked hits; this check stops the
        // void reach branch below from undoing that block.
        if (event.isCanceled() && canGunshieldBlock(event.getEntity(), event.getAmount(), event.getSource())) {
            return;
        }
        if (isSocketBayonetSprintAttack(event.getSource())) {
            markSocketBayonetSprintTarget(event.getEntity());
        }
        if (!isVoidReachDamageSource(event.getSource())) {
            return;
        }
        event.getEntity().f_19802_ = 0;
        event.setCanceled(false);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onGunshieldLivingAttack(LivingAttackEvent event) {
        tryBlockWithGunshield(event);
    }

    /**
     * Runs first and also receives cancelled events. Friendly targets of totem safety projectiles
     * get a cancelled, zero-amount hurt. For void reach sources the pre-armour amount is stored
     * under VOID_REACH_RAW_HURT_TAG and the event is uncancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public void onVoidReachLivingHurtStart(LivingHurtEvent event) {
        if (event.getSource().m_7640_() instanceof Projectile projectile && shouldProtectFriendly(projectile, event.getEntity())) {
            event.setCanceled(true);
            event.setAmount(0.0f);
            return;
        }
        if (!isVoidReachDamageSource(event.getSource())) {
            return;
        }
        event.getEntity().f_19802_ = 0;
        preserveVoidReachDamageThroughHighResistance(event.getEntity(), event.getAmount());
        // This write replaces whatever preserveVoidReachDamageThroughHighResistance stored just
        // above, so the tag ends up holding the event amount at this priority.
        event.getEntity().getPersistentData().m_128350_(VOID_REACH_RAW_HURT_TAG, event.getAmount());
        event.setCanceled(false);
    }

    private static boolean tryBlockWithGunshield(LivingAttackEvent event) {
        if (tryBlockWithGunshield(event.getEntity(), event.getAmount(), event.getSource())) {
            event.setCanceled(true);
            return true;
        }
        return false;
    }

    /**
     * The shield wear is 1 + floor(amount), so a 6.7 hit costs 7 durability. The sound pitch is
     * randomised between 0.8 and 1.2.
     */
    private static boolean tryBlockWithGunshield(LivingEntity target, float amount, DamageSource source) {
        if (!canGunshieldBlock(target, amount, source)) {
            return false;
        }
        Player player = (Player)target;
        ItemStack shield = player.m_21206_();
        shield.m_41622_(1 + (int)Math.floor(amount), player, user -> user.m_21190_(InteractionHand.OFF_HAND));
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 0.8f + player.m_9236_().m_213780_().m_188501_() * 0.4f);
        return true;
    }

    /**
     * The target must be a player with a gunshield in m_21205_, a shield in m_21206_, a positive
     * amount, and a source in the blockable direction.
     */
    private static boolean canGunshieldBlock(LivingEntity target, float amount, DamageSource source) {
        return target instanceof Player player
                && amount > 0.0f
                && RocketMusket.isGunshield(player.m_21205_())
                && isShield(player.m_21206_())
                && canGunshieldBlock(player, source);
    }

    /**
     * Sources tagged DamageTypeTags.f_276146_, and sources with no m_7270_ position, can never be
     * blocked.
     */
    private static boolean canGunshieldBlock(Player player, DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_276146_)) {
            return false;
        }
        Vec3 sourcePosition = source.m_7270_();
        if (sourcePosition == null) {
            return false;
        }
        // The direction is normalised before y is zeroed, so a source almost straight above or
        // below leaves a near-zero vector. A source exactly above or below gives zero, which
        // returns false.
        Vec3 toSource = sourcePosition.m_82505_(player.m_20182_()).m_82541_();
        toSource = new Vec3(toSource.f_82479_, 0.0D, toSource.f_82481_);
        if (toSource.m_82556_() <= 0.0D) {
            return false;
        }

        Vec3 facing = player.m_20252_(1.0F);
        facing = new Vec3(facing.f_82479_, 0.0D, facing.f_82481_).m_82541_();
        // Blocking happens only when the flattened direction and the flattened m_20252_ vector
        // point more than 90 degrees apart.
        return toSource.m_82526_(facing) < 0.0D;
    }

    /**
     * Runs last and also receives cancelled events, building the final hurt amount. The void reach
     * raw amount sets a lower bound, bayonet sprint and wall gun height bonuses and incendiary
     * flame are added, and the result is written to both raw-hurt tags for onLivingDamage.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onLivingHurtFinish(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        float amount = event.getAmount();
        // Returning early keeps the cancelled, zero-amount hurt set by onVoidReachLivingHurtStart
        // for protected friendly targets.
        if (event.getSource().m_7640_() instanceof Projectile projectile && shouldProtectFriendly(projectile, target)) {
            return;
        }
        if (isVoidReachDamageSource(event.getSource())) {
            // Takes the larger of the current amount and the stored one, so a lower-priority
            // handler that lowered the amount is undone. The tag is then cleared and is only
            // rewritten below when the high-resistance case applies.
            amount = Math.max(amount, target.getPersistentData().m_128457_(VOID_REACH_RAW_HURT_TAG));
            target.getPersistentData().m_128473_(VOID_REACH_RAW_HURT_TAG);
            target.f_19802_ = 0;
            preserveVoidReachDamageThroughHighResistance(target, amount);
            event.setCanceled(false);
        }
        if (isMarkedSocketBayonetSprintTarget(target) && isSocketBayonetAttack(event.getSource())) {
            amount += SOCKET_BAYONET_SPRINT_DAMAGE_BONUS;
        }
        // Melee and other non-projectile hurts stop here with only the void reach and sprint
        // adjustments.
        if (!(event.getSource().m_7640_() instanceof Projectile projectile)) {
            event.setAmount(amount);
            return;
        }
        if (RocketMusket.isCopperArmorPiercingProjectile(projectile)) {
            // Only creates the copper tag; recordFinalRangedDamage below overwrites it with the
            // finished amount, after the bonuses.
            target.getPersistentData().m_128350_(COPPER_ARMOR_PIERCING_RAW_HURT_TAG, amount);
        }
        if (RocketMusket.isVoidReachProjectile(projectile)) {
            target.f_19802_ = 0;
            event.setCanceled(false);
        }
        if (isWallGunProjectile(projectile)) {
            amount = applyWallGunDamageBonus(projectile.m_19749_(), target, amount);
        }
        // Flame applies only to incendiary BulletEntity hits. Incendiary rockets get their flame
        // through the area code in onProjectileImpact instead.
        if (projectile instanceof BulletEntity && RocketMusket.isIncendiaryProjectile(projectile)) {
            amount += effectiveFlameDamage(projectile, target);
            target.m_20254_(RocketMusket.getIncendiaryFireSeconds(projectile));
        }
        // Example: an incendiary copper bullet at 8 with 2 flame stores 10. If armour lets 6
        // through, onLivingDamage raises it to 6 + 4 × 0.3 = 7.2.
        recordFinalRangedDamage(target, amount);
        event.setAmount(amount);
    }

    /**
     * No flame damage is added when the target's m_5825_ is true or it has the f_19607_ effect.
     */
    private static float effectiveFlameDamage(Projectile projectile, LivingEntity target) {
        return !target.m_5825_() && !target.m_21023_(MobEffects.f_19607_)
                ? RocketMusket.getIncendiaryFlameDamage(projectile)
                : 0.0f;
    }

    /**
     * Runs last on the post-armour amount. Copper piercing adds back 30% of what armour took from
     * the stored raw amount, and void reach raises the amount to the stored raw value. Each tag is
     * cleared after use, so a later hit never reads an old value.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (event.getSource().m_7640_() instanceof Projectile projectile && RocketMusket.isCopperArmorPiercingProjectile(projectile)) {
            float rawAmount = target.getPersistentData().m_128457_(COPPER_ARMOR_PIERCING_RAW_HURT_TAG);
            if (rawAmount > event.getAmount()) {
                float blockedAmount = rawAmount - event.getAmount();
                event.setAmount(event.getAmount() + blockedAmount * COPPER_ARMOR_PIERCING_FRACTION);
            }
            target.getPersistentData().m_128473_(COPPER_ARMOR_PIERCING_RAW_HURT_TAG);
        }
        if (!isVoidReachDamageSource(event.getSource())) {
            return;
        }
        float rawAmount = target.getPersistentData().m_128457_(VOID_REACH_RAW_HURT_TAG);
        // The tag is only positive here when it survived the hurt handlers, either through the
        // high-resistance case or through recordFinalRangedDamage. Example: stored 12 against a
        // landed 3 gives 12.
        if (rawAmount > 0.0f) {
            event.setAmount(Math.max(event.getAmount(), rawAmount));
            target.getPersistentData().m_128473_(VOID_REACH_RAW_HURT_TAG);
        }
        target.f_19802_ = 0;
    }

    /**
     * Only overwrites tags that already exist, so it never creates one. A target with neither key
     * present is left unchanged.
     */
    public static void recordFinalRangedDamage(LivingEntity target, float amount) {
        if (target.getPersistentData().m_128441_(VOID_REACH_RAW_HURT_TAG)) {
            target.getPersistentData().m_128350_(VOID_REACH_RAW_HURT_TAG, amount);
        }
        if (target.getPersistentData().m_128441_(COPPER_ARMOR_PIERCING_RAW_HURT_TAG)) {
            target.getPersistentData().m_128350_(COPPER_ARMOR_PIERCING_RAW_HURT_TAG, amount);
        }
    }

    /**
     * Acts only when an f_19606_ instance has m_19564_ of 3 or more, the amount is positive and
     * m_6084_ is true. It keeps the larger of the stored value and the new one, so onLivingDamage
     * can restore it.
     */
    private static void preserveVoidReachDamageThroughHighResistance(LivingEntity target, float rawDamage) {
        MobEffectInstance resistance = target.m_21124_(MobEffects.f_19606_);
        if (resistance == null || resistance.m_19564_() < 3 || rawDamage <= 0.0f || !target.m_6084_()) {
            return;
        }
        target.getPersistentData().m_128350_(
                VOID_REACH_RAW_HURT_TAG,
                Math.max(target.getPersistentData().m_128457_(VOID_REACH_RAW_HURT_TAG), rawDamage)
        );
    }

    /**
     * True for a marked direct projectile. It is also true for any source whose m_7639_ is a
     * player with a void reach musket, which includes that player's melee hits.
     */
    private static boolean isVoidReachDamageSource(DamageSource source) {
        if (source.m_7640_() instanceof Projectile projectile && RocketMusket.isVoidReachProjectile(projectile)) {
            return true;
        }
        return source.m_7639_() instanceof Player player && !RocketMusket.findVoidReachMusket(player).m_41619_();
    }

    /**
     * Same as isSocketBayonetAttack with the added m_20142_ requirement; only this stricter check
     * sets the sprint mark.
     */
    private static boolean isSocketBayonetSprintAttack(DamageSource source) {
        return source.m_7639_() instanceof Player player
                && !(source.m_7640_() instanceof Projectile)
                && player.m_20142_()
                && RocketMusket.isSocketBayonet(player.m_21205_());
    }

    private static boolean isSocketBayonetAttack(DamageSource source) {
        return source.m_7639_() instanceof Player player
                && !(source.m_7640_() instanceof Projectile)
                && RocketMusket.isSocketBayonet(player.m_21205_());
    }

    /**
     * The deadline is now + 2, checked with >=, so the mark lasts for the current game tick and
     * the next two. That window lets the later knockback and hurt-finish handlers see it.
     */
    private static void markSocketBayonetSprintTarget(LivingEntity target) {
        target.getPersistentData().m_128356_(
                SOCKET_BAYONET_SPRINT_ATTACK_UNTIL_TAG,
                target.m_9236_().m_46467_() + 2L
        );
    }

    private static boolean isMarkedSocketBayonetSprintTarget(LivingEntity target) {
        return target.getPersistentData().m_128454_(SOCKET_BAYONET_SPRINT_ATTACK_UNTIL_TAG) >= target.m_9236_().m_46467_();
    }

    /**
     * Also treats bullets as wall gun shots when the owner currently holds a wall gun musket, even
     * if the bullet was never marked.
     */
    private static boolean isWallGunProjectile(Projectile projectile) {
        if (RocketMusket.isWallGunProjectile(projectile)) {
            return true;
        }
        return projectile instanceof BulletEntity && projectile.m_19749_() instanceof Player player && !RocketMusket.findWallGunMusket(player).m_41619_();
    }

    /**
     * Rebuilds the bullet's damage by hand: very weak bullets are skipped, and the result goes
     * through forceHurt. Example: 12 damage split over 4 pellets from a player owner gives 3 per
     * pellet before the height and rangefinder changes.
     */
    private static void damageEndermanWithVoidReachBullet(EnderMan enderman, BulletEntity bullet) {
        if (bullet.calculateEnergyFraction() < 0.05F) {
            return;
        }
        Entity owner = bullet.m_19749_();
        // Non-player owners take Config.mobDamageMultiplier. Only single-pellet headshots get the
        // headshot multiplier.
        float multiplier = owner instanceof Player ? 1.0F : Config.mobDamageMultiplier;
        if (bullet.pelletCount() == 1 && bullet.headshot) {
            multiplier *= Config.headshotDamageMultiplier;
        }
        float damage = bullet.damage * multiplier;
        if (bullet.pelletCount() > 1) {
            damage /= bullet.pelletCount();
        }
        enderman.f_19802_ = 0;
        damage = applyWallGunDamageBonus(owner, enderman, damage);
        damage = RangefinderUpgrade.projectileDamage(bullet, enderman, damage);
        // The damage source is picked by owner type: one for players, one for other living owners,
        // and a sourceless one otherwise.
        if (owner instanceof Player player) {
            forceHurt(enderman, enderman.m_269291_().m_269075_(player), damage);
        } else if (owner instanceof LivingEntity living) {
            forceHurt(enderman, enderman.m_269291_().m_269333_(living), damage);
        } else {
            forceHurt(enderman, enderman.m_269291_().m_269264_(), damage);
        }
    }

    /**
     * Runs only on a ServerLevel. Fire charges and mobile dispenser payloads replace the impact
     * entirely and cancel it. Void reach hits on endermen add damage and a teleport block but let
     * the impact continue. Incendiary firework rockets then deal area fire damage once.
     */
    @SubscribeEvent
    public void onProjectileImpact(ProjectileImpactEvent event) {
        Level level = event.getProjectile().m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (RocketMusket.isFireChargeProjectile(event.getProjectile())) {
            applyFireChargeImpact(serverLevel, event.getProjectile(), event.getRayTraceResult());
            event.setCanceled(true);
            return;
        }
        if (event.getRayTraceResult() instanceof EntityHitResult hit
                && hit.m_82443_() instanceof LivingEntity target
                && applyMobileDispenserPayload(serverLevel, event.getProjectile(), target)) {
            // The projectile is removed and the impact cancelled, so a payload hit never deals the
            // projectile's own damage.
            event.getProjectile().m_146870_();
            event.setCanceled(true);
            return;
        }
        if (RocketMusket.isVoidReachProjectile(event.getProjectile())
                && event.getRayTraceResult() instanceof EntityHitResult entityHit
                && entityHit.m_82443_() instanceof EnderMan enderman) {
            damageEndermanWithVoidReachProjectile(enderman, event.getProjectile());
            enderman.getPersistentData().m_128356_(VOID_REACH_BLOCK_TELEPORT_UNTIL_TAG, serverLevel.m_46467_() + 1L);
        }
        if (!(event.getProjectile() instanceof FireworkRocketEntity rocket)) {
            return;
        }
        // markIncendiaryImpactApplied gates the area effect, so the rest only runs when it returns
        // true.
        if (!RocketMusket.isIncendiaryProjectile(rocket) || !RocketMusket.markIncendiaryImpactApplied(rocket)) {
            return;
        }
        Vec3 impact = event.getRayTraceResult().m_82450_();
        float radius = RocketMusket.getIncendiaryRadius(rocket);
        float damage = RocketMusket.getIncendiaryDamage(rocket);
        AABB area = new AABB(impact, impact).m_82400_(radius);
        // The box is filtered by squared distance, so only entities inside the sphere with m_6084_
        // true are hit.
        for (LivingEntity entity : serverLevel.m_6443_(LivingEntity.class, area, candidate -> {
            return candidate.m_6084_() && candidate.m_20238_(impact) <= radius * radius;
        })) {
            if (shouldProtectFriendly(rocket, entity)) {
                continue;
            }
            // Every target gets the height bonus based on the rocket's owner, whatever the shooter
            // held, plus flame unless the target is exempt.
            float targetDamage = applyWallGunDamageBonus(rocket.m_19749_(), entity, damage) + effectiveFlameDamage(rocket, entity);
            if (entity instanceof EnderMan endermanTarget && RocketMusket.isVoidReachProjectile(rocket)) {
                damageEndermanBypassingProjectileImmunity(endermanTarget, rocket, targetDamage);
            }
            else if (RocketMusket.isVoidReachProjectile(rocket)) {
                forceHurt(entity, serverLevel.m_269111_().m_268994_(rocket, rocket.m_19749_()), targetDamage);
            }
            else {
                entity.m_6469_(serverLevel.m_269111_().m_268994_(rocket, rocket.m_19749_()), targetDamage);
            }
            entity.m_20254_(RocketMusket.getIncendiaryFireSeconds(rocket));
        }
        serverLevel.m_8767_(ParticleTypes.f_123744_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 16, radius * 0.35D, radius * 0.35D, radius * 0.35D, 0.03D);
        serverLevel.m_8767_(ParticleTypes.f_123762_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 8, radius * 0.25D, radius * 0.25D, radius * 0.25D, 0.02D);
    }

    /**
     * Replaces the fire charge impact with a custom blast. A non-incendiary charge deals 3 in
     * radius 3; when markIncendiaryImpactApplied succeeds it deals 6 in radius 4 and sets targets
     * on fire.
     */
    private static void applyFireChargeImpact(ServerLevel level, Projectile projectile, HitResult result) {
        Vec3 impact = result.m_82450_();
        boolean incendiary = RocketMusket.isIncendiaryProjectile(projectile) && RocketMusket.markIncendiaryImpactApplied(projectile);
        float radius = FIRE_CHARGE_EXPLOSION_RADIUS + (incendiary ? 1.0F : 0.0F);
        float damage = FIRE_CHARGE_EXPLOSION_DAMAGE + (incendiary ? 3.0F : 0.0F);

        // The level call passes 0.0F, false and ExplosionInteraction.NONE; all entity damage and
        // push come from the methods called next.
        level.m_255391_(projectile.m_19749_(), impact.f_82479_, impact.f_82480_, impact.f_82481_, 0.0F, false, Level.ExplosionInteraction.NONE);
        applyFireChargeExplosionDamage(level, projectile, impact, radius, damage);
        if (incendiary) {
            applyFireChargeIncendiaryEffects(level, projectile, impact, radius);
        }
        level.m_8767_(ParticleTypes.f_123744_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 8, 0.12D, 0.12D, 0.12D, 0.02D);
        projectile.m_146870_();
    }

    /**
     * Each living entity in the sphere, except protected friendlies, takes height-adjusted damage
     * plus flame for incendiary projectiles, and then the blast push. Void reach projectiles use
     * forceHurt, or the enderman path for endermen.
     */
    private static void applyFireChargeExplosionDamage(ServerLevel level, Projectile projectile, Vec3 impact, float radius, float baseDamage) {
        AABB area = new AABB(impact, impact).m_82400_(radius);
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, candidate -> candidate.m_6084_() && candidate.m_20238_(impact) <= radius * radius)) {
            if (shouldProtectFriendly(projectile, entity)) {
                continue;
            }
            float damage = applyWallGunDamageBonus(projectile.m_19749_(), entity, baseDamage)
                    + (RocketMusket.isIncendiaryProjectile(projectile) ? effectiveFlameDamage(projectile, entity) : 0.0F);
            if (entity instanceof EnderMan enderman && RocketMusket.isVoidReachProjectile(projectile)) {
                damageEndermanBypassingProjectileImmunity(enderman, projectile, damage);
            } else if (RocketMusket.isVoidReachProjectile(projectile)) {
                forceHurt(entity, level.m_269111_().m_269036_(projectile, projectile.m_19749_()), damage);
            } else {
                entity.m_6469_(level.m_269111_().m_269036_(projectile, projectile.m_19749_()), damage);
            }
            applyFireChargeBlastImpulse(projectile, entity, impact, radius);
        }
    }

    /**
     * Pushes from the impact towards the target's mid-height. The falloff runs from 1 at the
     * centre to 0 at the radius. Example: distance 1.5 in radius 3 gives 0.5, so a horizontal push
     * of 0.7 × 0.675 = 0.4725 and an upward push of 0.55 × 0.775 = 0.426.
     */
    private static void applyFireChargeBlastImpulse(Projectile projectile, LivingEntity target, Vec3 impact, float radius) {
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        Vec3 offset = targetCenter.m_82546_(impact);
        double distance = offset.m_82553_();
        double falloff = 1.0D - Math.min(distance / radius, 1.0D);
        Vec3 horizontal = new Vec3(offset.f_82479_, 0.0D, offset.f_82481_);
        // A target almost straight above or below the impact has no usable horizontal offset, so
        // the projectile's own horizontal motion gives the push direction instead.
        if (horizontal.m_82556_() < 0.0001D) {
            Vec3 motion = projectile.m_20184_();
            horizontal = new Vec3(motion.f_82479_, 0.0D, motion.f_82481_).m_82541_();
        } else {
            horizontal = horizontal.m_82541_();
        }
        double horizontalStrength = FIRE_CHARGE_BLAST_HORIZONTAL_STRENGTH * (0.35D + falloff * 0.65D);
        double upwardStrength = FIRE_CHARGE_BLAST_UPWARD_STRENGTH * (0.55D + falloff * 0.45D);
        target.m_5997_(horizontal.f_82479_ * horizontalStrength, upwardStrength, horizontal.f_82481_ * horizontalStrength);
        target.f_19864_ = true;
    }

    /**
     * Sets every non-protected entity in the sphere on fire for the projectile's incendiary
     * seconds, then spawns particles scaled to the radius.
     */
    private static void applyFireChargeIncendiaryEffects(ServerLevel level, Projectile projectile, Vec3 impact, float radius) {
        AABB area = new AABB(impact, impact).m_82400_(radius);
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, candidate -> candidate.m_6084_() && candidate.m_20238_(impact) <= radius * radius)) {
            if (shouldProtectFriendly(projectile, entity)) {
                continue;
            }
            entity.m_20254_(RocketMusket.getIncendiaryFireSeconds(projectile));
        }
        level.m_8767_(ParticleTypes.f_123744_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 16, radius * 0.35D, radius * 0.35D, radius * 0.35D, 0.03D);
        level.m_8767_(ParticleTypes.f_123762_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 8, radius * 0.25D, radius * 0.25D, radius * 0.25D, 0.02D);
    }

    private static boolean shouldProtectFriendly(Projectile projectile, LivingEntity target) {
        return RocketMusket.isTotemSafetyProjectile(projectile) && RocketMusket.isFriendlyMob(target);
    }

    /**
     * Returns false only for an empty payload, letting the impact run normally. The payload stack
     * is never changed; equip and drink use single-count copies. The f_42730_ branch does not
     * return, so that payload also goes through the later checks.
     */
    private static boolean applyMobileDispenserPayload(ServerLevel level, Projectile projectile, LivingEntity target) {
        ItemStack payload = RocketMusket.getMobileDispenserPayload(projectile);
        if (payload.m_41619_()) {
            return false;
        }
        if (payload.m_150930_(Items.f_42730_)) {
            teleportLikeChorusFruit(level, target);
        }
        if (payload.m_150930_(Items.f_42787_)) {
            target.m_21195_(MobEffects.f_19614_);
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_11970_, SoundSource.NEUTRAL, 1.0F, 1.0F);
            return true;
        }
        if (payload.m_150930_(Items.f_42455_)) {
            target.m_21219_();
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_11833_, SoundSource.NEUTRAL, 1.0F, 1.0F);
            return true;
        }
        Equipable equipable = Equipable.m_269088_(payload);
        if (equipable != null) {
            equipPayload(target, payload, equipable.m_40402_());
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), equipable.m_150681_(), SoundSource.NEUTRAL, 1.0F, 1.0F);
            return true;
        }
        // Drink items are run through m_5922_ on the target as a one-count copy, so the payload's
        // count is not used up.
        if (payload.m_41720_().m_6164_(payload) == UseAnim.DRINK) {
            ItemStack drink = payload.m_41777_();
            drink.m_41764_(1);
            drink.m_41720_().m_5922_(drink, level, target);
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), payload.m_41720_().m_6023_(), SoundSource.NEUTRAL, 1.0F, 1.0F);
            return true;
        }
        // A payload with no food properties still returns true, so the impact is cancelled with no
        // effect.
        FoodProperties food = payload.m_41720_().m_41473_();
        if (food == null) {
            return true;
        }
        for (com.mojang.datafixers.util.Pair<MobEffectInstance, Float> effect : food.m_38749_()) {
            if (target.m_217043_().m_188501_() <= effect.getSecond()) {
                target.m_147207_(new MobEffectInstance(effect.getFirst()), projectile.m_19749_());
            }
        }
        // Healing is m_38744_ halved with a minimum of 1, and only when m_21223_ is below
        // m_21233_. A value of 5 heals 2.5, and a value of 1 heals 1.
        if (food.m_38744_() > 0 && target.m_21223_() < target.m_21233_()) {
            target.m_5634_(Math.max(1.0F, food.m_38744_() * 0.5F));
        }
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), payload.m_41720_().m_6061_(), SoundSource.NEUTRAL, 1.0F, 1.0F);
        return true;
    }

    /**
     * A copy of whatever was in the slot goes to m_19983_ before a single-count copy of the
     * payload is placed in the slot.
     */
    private static void equipPayload(LivingEntity target, ItemStack payload, EquipmentSlot slot) {
        ItemStack old = target.m_6844_(slot);
        if (!old.m_41619_()) {
            target.m_19983_(old.m_41777_());
        }
        ItemStack equipped = payload.m_41777_();
        equipped.m_41764_(1);
        target.m_8061_(slot, equipped);
    }

    /**
     * Makes up to 16 attempts, each with x and z within 8 of the start and y offset by -8 to +7,
     * clamped between m_141937_ and m_151558_ - 1. Sounds play only on the first success; if all
     * attempts fail, nothing happens.
     */
    private static void teleportLikeChorusFruit(ServerLevel level, LivingEntity target) {
        double startX = target.m_20185_();
        double startY = target.m_20186_();
        double startZ = target.m_20189_();
        for (int i = 0; i < 16; ++i) {
            double x = startX + (target.m_217043_().m_188500_() - 0.5D) * 16.0D;
            double y = Math.max(level.m_141937_(), Math.min(level.m_151558_() - 1, startY + target.m_217043_().m_188503_(16) - 8));
            double z = startZ + (target.m_217043_().m_188500_() - 0.5D) * 16.0D;
            if (target.m_20984_(x, y, z, true)) {
                level.m_6263_(null, startX, startY, startZ, SoundEvents.f_11757_, SoundSource.NEUTRAL, 1.0F, 1.0F);
                target.m_5496_(SoundEvents.f_11757_, 1.0F, 1.0F);
                return;
            }
        }
    }

    /**
     * Bullets follow the bullet path. Firework rockets deal their impact damage with the height
     * bonus, and only when that damage is positive.
     */
    private static void damageEndermanWithVoidReachProjectile(EnderMan enderman, Projectile projectile) {
        if (projectile instanceof BulletEntity bullet) {
            damageEndermanWithVoidReachBullet(enderman, bullet);
        }
        else if (projectile instanceof FireworkRocketEntity rocket) {
            float damage = RocketMusket.getFireworkImpactDamage(rocket);
            if (damage > 0.0f) {
                damageEndermanBypassingProjectileImmunity(enderman, rocket, applyWallGunDamageBonus(rocket.m_19749_(), enderman, damage));
            }
        }
    }

    /**
     * Applies the rangefinder change and then forceHurt with a damage source chosen by owner type,
     * the same way as the bullet path.
     */
    private static void damageEndermanBypassingProjectileImmunity(EnderMan enderman, Projectile projectile, float damage) {
        Entity owner = projectile.m_19749_();
        damage = RangefinderUpgrade.projectileDamage(projectile, enderman, damage);
        enderman.f_19802_ = 0;
        if (owner instanceof Player player) {
            forceHurt(enderman, enderman.m_269291_().m_269075_(player), damage);
        } else if (owner instanceof LivingEntity living) {
            forceHurt(enderman, enderman.m_269291_().m_269333_(living), damage);
        } else {
            forceHurt(enderman, enderman.m_269291_().m_269264_(), damage);
        }
    }

    // Hurts the target and subtracts directly from health whatever the normal damage path absorbed
    private static void forceHurt(LivingEntity target, DamageSource source, float damage) {
        // Non-positive damage or a target with m_6084_ false is ignored. Example: 10 damage on 20
        // health that only falls to 17 leaves 7 missing, so health is set to 10.
        if (damage <= 0.0f || !target.m_6084_()) {
            return;
        }
        float healthBefore = target.m_21223_();
        // f_19802_ is zeroed both before and after the hurt, so this hit and the next one both
        // start from zero.
        target.f_19802_ = 0;
        target.m_6469_(source, damage);
        target.f_19802_ = 0;
        float missingDamage = damage - (healthBefore - target.m_21223_());
        if (missingDamage > 0.01f && target.m_6084_()) {
            target.m_21153_(Math.max(0.0f, target.m_21223_() - missingDamage));
        }
    }

    /**
     * Adds 1% per unit the owner stands above the target, up to 10%. Example: an owner 4.5 higher
     * turns 10 into 10.45, while an owner 15 higher gets 11. A null owner, a non-positive amount
     * or no height advantage leaves the damage unchanged.
     */
    private static float applyWallGunDamageBonus(Entity owner, LivingEntity target, float damage) {
        if (owner == null || damage <= 0.0f) {
            return damage;
        }
        double heightAdvantage = owner.m_20186_() - target.m_20186_();
        if (heightAdvantage <= 0.0D) {
            return damage;
        }
        return damage * (1.0f + Math.min((float)heightAdvantage, 10.0f) * 0.01f);
    }

    /**
     * Handles only secondary clicks. The three cases are: emptying a carried storage musket into
     * an empty slot, loading the cursor stack into a storage musket in the slot, and emptying a
     * slotted musket onto an empty cursor. Work is done on copies that are written back only when
     * the operation succeeds, while the event is still cancelled on failure.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onItemStackedOnOther(ItemStackedOnOtherEvent event) {
        ItemStack slotStack = event.getSlot().m_7993_();
        SlotAccess cursorAccess = event.getCarriedSlotAccess();
        ItemStack cursorStack = cursorAccess.m_142196_();
        if (event.getClickAction() != ClickAction.SECONDARY) {
            return;
        }
        // The carried musket copy loses its stored rockets into the empty slot and replaces the
        // cursor stack.
        if (RocketMusket.hasAmmoStorage(cursorStack) && slotStack.m_41619_()) {
            event.setCanceled(true);
            ItemStack musket = cursorStack.m_41777_();
            ItemStack removed = RocketMusket.removeStoredRockets(musket);
            if (!removed.m_41619_()) {
                event.getSlot().m_5852_(removed);
                event.getSlot().m_6654_();
                cursorAccess.m_142104_(musket);
                event.getPlayer().f_36096_.m_38946_();
            }
            return;
        }
        if (!RocketMusket.hasAmmoStorage(slotStack)) {
            return;
        }
        ItemStack musket = slotStack.m_41777_();
        ItemStack carried = cursorStack.m_41777_();

        // tryInsertRockets changes both copies; a fully used cursor stack is replaced by
        // ItemStack.f_41583_.
        if (RocketMusket.canStoreAmmo(musket, carried)) {
            event.setCanceled(true);
            if (RocketMusket.tryInsertRockets(musket, carried)) {
                event.getSlot().m_5852_(musket);
                event.getSlot().m_6654_();
                cursorAccess.m_142104_(carried.m_41619_() ? ItemStack.f_41583_ : carried);
                event.getPlayer().f_36096_.m_38946_();
            }
            return;
        }

        // With an empty cursor, the stored rockets are moved from the slotted musket onto the
        // cursor.
        if (carried.m_41619_()) {
            event.setCanceled(true);
            ItemStack removed = RocketMusket.removeStoredRockets(musket);
            if (!removed.m_41619_()) {
                event.getSlot().m_5852_(musket);
                event.getSlot().m_6654_();
                cursorAccess.m_142104_(removed);
                event.getPlayer().f_36096_.m_38946_();
            }
        }
    }
}
