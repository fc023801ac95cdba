/*
 * Defines a smithing transform recipe for RocketMusket items whose JSON carries boolean flags:
 * gating flags that limit which base stacks are accepted, and adds_ flags that each attach one
 * feature to the output. The nested Serializer reads these flags from JSON and applies the same
 * features to the declared result, so the stack from m_8043_ already carries them. It also sends
 * the ingredients, the result and the flags through a FriendlyByteBuf in one fixed order. When
 * crafting, m_5818_ rejects bases that break a gate or already have a feature being added. m_5874_
 * then rebuilds the base stack as the result item and applies each enabled feature to that new
 * stack.
 */
package net.daldefen.flintlockrockets.recipe;

import com.google.gson.JsonObject;

import ewewukek.musketmod.Items;

import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.registry.ModRecipeSerializers;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.level.Level;

/**
 * The parent SmithingTransformRecipe is built with the same template, base, addition and result.
 * Its own checks run first, and this class adds the base-stack rules and feature flags on top.
 */
public class RocketMusketSmithingRecipe extends SmithingTransformRecipe {
    /**
     * Private copies of the constructor's ingredients. Serializer.m_6178_ writes them into the
     * buffer, so they must match what was passed to super.
     */
    private final Ingredient template;
    private final Ingredient base;
    private final Ingredient addition;
    /**
     * When built from JSON this is the declared result with every enabled feature already applied.
     * When built from the buffer it is whatever the sender wrote, which is that same pre-applied
     * stack.
     */
    private final ItemStack result;
    /**
     * These three flags are gates checked in m_5818_ and never change the output.
     * requiresUpgradedBase and allowsUpgradedBase together decide how an upgraded base is treated.
     */
    private final boolean requiresUpgradedBase;
    private final boolean allowsUpgradedBase;
    private final boolean requiresBayonetBase;
    /**
     * Each adds_ flag below enables one RocketMusket.addX call in m_5874_. Most also block bases
     * that already have that feature.
     */
    private final boolean addsLauncher;
    private final boolean addsIncendiary;
    private final boolean addsSocketBayonet;
    private final boolean addsVoidReach;
    private final boolean addsAquatic;
    private final boolean addsWallGun;
    private final boolean addsGrenadeLauncher;
    private final boolean addsStockMountedPouch;
    private final boolean addsArcaneConduit;
    private final boolean addsMobileDispenser;
    private final boolean addsTotemSafety;
    private final boolean addsCopperPellets;
    private final boolean addsFlamethrower;
    private final boolean addsResonanceChamber;
    private final boolean addsFlareLauncher;
    private final boolean addsSuperpositionalReceiver;
    private final boolean addsGunshield;
    private final boolean addsRangefinder;
    private final boolean addsAutoloader;

    public RocketMusketSmithingRecipe(
            ResourceLocation id,
            Ingredient template,
            Ingredient base,
            Ingredient addition,
            ItemStack result,
            boolean requiresUpgradedBase,
            boolean allowsUpgradedBase,
            boolean requiresBayonetBase,
            boolean addsLauncher,
            boolean addsIncendiary,
            boolean addsSocketBayonet,
            boolean addsVoidReach,
            boolean addsAquatic,
            boolean addsWallGun,
            boolean addsGrenadeLauncher,
            boolean addsStockMountedPouch,
            boolean addsArcaneConduit,
            boolean addsMobileDispenser,
            boolean addsTotemSafety,
            boolean addsCopperPellets,
            boolean addsFlamethrower,
            boolean addsResonanceChamber,
            boolean addsFlareLauncher,
            boolean addsSuperpositionalReceiver,
            boolean addsGunshield,
            boolean addsRangefinder,
            boolean addsAutoloader
    ) {
        // The parent receives the ingredients and the result unchanged, so its ingredient checks
        // use the same values kept in the fields below.
        super(id, template, base, addition, result);
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
        this.requiresUpgradedBase = requiresUpgradedBase;
        this.allowsUpgradedBase = allowsUpgradedBase;
        this.requiresBayonetBase = requiresBayonetBase;
        this.addsLauncher = addsLauncher;
        this.addsIncendiary = addsIncendiary;
        this.addsSocketBayonet = addsSocketBayonet;
        this.addsVoidReach = addsVoidReach;
        this.addsAquatic = addsAquatic;
        this.addsWallGun = addsWallGun;
        this.addsGrenadeLauncher = addsGrenadeLauncher;
        this.addsStockMountedPouch = addsStockMountedPouch;
        this.addsArcaneConduit = addsArcaneConduit;
        this.addsMobileDispenser = addsMobileDispenser;
        this.addsTotemSafety = addsTotemSafety;
        this.addsCopperPellets = addsCopperPellets;
        this.addsFlamethrower = addsFlamethrower;
        this.addsResonanceChamber = addsResonanceChamber;
        this.addsFlareLauncher = addsFlareLauncher;
        this.addsSuperpositionalReceiver = addsSuperpositionalReceiver;
        this.addsGunshield = addsGunshield;
        this.addsRangefinder = addsRangefinder;
        this.addsAutoloader = addsAutoloader;
    }

    /**
     * Returns true only when the inherited ingredient check passes and the base stack passes every
     * gate below. Each failed rule returns false at once, so the order of the duplicate checks has
     * no effect on the outcome.
     */
    @Override
    public boolean m_5818_(Container container, Level level) {
        // Runs first so the RocketMusket queries below only see stacks the template, base and
        // addition ingredients already accept.
        if (!super.m_5818_(container, level)) {
            return false;
        }
        // Slot 1 is the base slot of the smithing container. Every later check reads this one
        // stack.
        ItemStack baseStack = container.m_8020_(1);
        boolean upgraded = RocketMusket.isUpgraded(baseStack);
        // Normally "has the required upgrade" just means isUpgraded. An incendiary recipe that
        // requires an upgraded base instead asks canReceiveIncendiary, so that recipe's
        // requirement follows a different RocketMusket rule.
        boolean hasRequiredBaseUpgrade = addsIncendiary && requiresUpgradedBase
                ? RocketMusket.canReceiveIncendiary(baseStack)
                : upgraded;
        // If requiresUpgradedBase is set, reject unless the check above passed. Otherwise reject
        // an upgraded base unless allowsUpgradedBase is set. Example: with both flags false, an
        // upgraded base is rejected; with requires=false and allows=true, upgraded and plain bases
        // both pass.
        if (requiresUpgradedBase ? !hasRequiredBaseUpgrade : (upgraded && !allowsUpgradedBase)) {
            return false;
        }
        // A recipe flagged requires_bayonet_base accepts only a base whose item is
        // Items.MUSKET_WITH_BAYONET, whatever else the base ingredient allows.
        if (requiresBayonetBase && !baseStack.m_150930_(Items.MUSKET_WITH_BAYONET)) {
            return false;
        }
        // Each check in this run blocks adding a feature the base already has. Launcher has no
        // direct check here; it is covered only by the ability rule at the end.
        if (addsIncendiary && RocketMusket.isIncendiary(baseStack)) {
            return false;
        }
        if (addsSocketBayonet && RocketMusket.isSocketBayonet(baseStack)) {
            return false;
        }
        if (addsVoidReach && RocketMusket.isVoidReach(baseStack)) {
            return false;
        }
        if (addsAquatic && RocketMusket.isAquatic(baseStack)) {
            return false;
        }
        if (addsWallGun && RocketMusket.isWallGun(baseStack)) {
            return false;
        }
        if (addsGrenadeLauncher && RocketMusket.isGrenadeLauncher(baseStack)) {
            return false;
        }
        if (addsStockMountedPouch && RocketMusket.isStockMountedPouch(baseStack)) {
            return false;
        }
        if (addsArcaneConduit && RocketMusket.isArcaneConduit(baseStack)) {
            return false;
        }
        if (addsMobileDispenser && RocketMusket.isMobileDispenser(baseStack)) {
            return false;
        }
        if (addsTotemSafety && RocketMusket.isTotemSafety(baseStack)) {
            return false;
        }
        if (addsCopperPellets && RocketMusket.isCopperPellets(baseStack)) {
            return false;
        }
        if (addsFlareLauncher && RocketMusket.isFlareLauncher(baseStack)) {
            return false;
        }
        if (addsResonanceChamber && RocketMusket.isResonanceChamber(baseStack)) {
            return false;
        }
        if (addsFlamethrower && RocketMusket.isFlamethrower(baseStack)) {
            return false;
        }
        if (addsSuperpositionalReceiver && RocketMusket.isSuperpositionalReceiver(baseStack)) {
            return false;
        }
        if (addsRangefinder && RocketMusket.isRangefinder(baseStack)) {
            return false;
        }
        if (addsAutoloader && RocketMusket.isAutoloader(baseStack)) {
            return false;
        }
        if (addsGunshield && RocketMusket.isGunshield(baseStack)) {
            return false;
        }
        // Only one ability upgrade may be on a base unless it carries the superpositional
        // receiver. Example: a base with count 1 from a grenade launcher rejects a flamethrower
        // recipe, but the same base with the receiver accepts it. A superpositional receiver
        // recipe itself is not an ability upgrade, so it is not blocked here.
        if (addsAbilityUpgrade()
                && RocketMusket.getAbilityUpgradeCount(baseStack) > 0
                && !RocketMusket.isSuperpositionalReceiver(baseStack)) {
            return false;
        }
        return true;
    }

    /**
     * Groups seven flags (launcher, grenade launcher, mobile dispenser, copper pellets, flare
     * launcher, resonance chamber, flamethrower) that count as ability upgrades for the
     * one-per-base rule in m_5818_.
     */
    private boolean addsAbilityUpgrade() {
        return addsLauncher
                || addsGrenadeLauncher
                || addsMobileDispenser
                || addsCopperPellets
                || addsFlareLauncher
                || addsResonanceChamber
                || addsFlamethrower;
    }

    /**
     * Builds the crafted stack from the base in slot 1, not from the stored result. This keeps
     * features the base already had and adds the ones this recipe enables.
     */
    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        // A launcher recipe goes through RocketMusket.upgrade; every other recipe uses copyAs.
        // Both take the base stack and the result's item, so the output item type always comes
        // from the recipe's result.
        ItemStack upgraded = addsLauncher
                ? RocketMusket.upgrade(container.m_8020_(1), result.m_41720_())
                : RocketMusket.copyAs(container.m_8020_(1), result.m_41720_());
        // Each enabled flag mutates the new stack in place. The order here matches the JSON
        // reader's order, so the preview result and the crafted result get the same feature calls.
        if (addsIncendiary) {
            RocketMusket.addIncendiary(upgraded);
        }
        if (addsSocketBayonet) {
            RocketMusket.addSocketBayonet(upgraded);
        }
        if (addsVoidReach) {
            RocketMusket.addVoidReach(upgraded);
        }
        if (addsAquatic) {
            RocketMusket.addAquatic(upgraded);
        }
        if (addsWallGun) {
            RocketMusket.addWallGun(upgraded);
        }
        if (addsGrenadeLauncher) {
            RocketMusket.addGrenadeLauncher(upgraded);
        }
        if (addsStockMountedPouch) {
            RocketMusket.addStockMountedPouch(upgraded);
        }
        if (addsArcaneConduit) {
            RocketMusket.addArcaneConduit(upgraded);
        }
        if (addsMobileDispenser) {
            RocketMusket.addMobileDispenser(upgraded);
        }
        if (addsTotemSafety) {
            RocketMusket.addTotemSafety(upgraded);
        }
        if (addsCopperPellets) {
            RocketMusket.addCopperPellets(upgraded);
        }
        if (addsFlareLauncher) {
            RocketMusket.addFlareLauncher(upgraded);
        }
        if (addsResonanceChamber) {
            RocketMusket.addResonanceChamber(upgraded);
        }
        if (addsFlamethrower) {
            RocketMusket.addFlamethrower(upgraded);
        }
        if (addsSuperpositionalReceiver) {
            RocketMusket.addSuperpositionalReceiver(upgraded);
        }
        if (addsGunshield) {
            RocketMusket.addGunshield(upgraded);
        }
        if (addsRangefinder) {
            RocketMusket.addRangefinder(upgraded);
        }
        if (addsAutoloader) {
            RocketMusket.addAutoloader(upgraded);
        }
        // The stack returned already carries every feature enabled by this recipe, plus those
        // inherited from the base.
        return upgraded;
    }

    /**
     * Returns a copy so callers can change the returned stack without altering the stored result.
     */
    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result.m_41777_();
    }

    /**
     * Points at the registered serializer, which must be this class's nested Serializer for the
     * buffer format below to line up.
     */
    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipeSerializers.ROCKET_MUSKET_SMITHING.get();
    }

    /**
     * Converts between JSON, network buffer and recipe. The buffer read and write methods must
     * handle exactly the same fields in the same order.
     */
    public static class Serializer implements RecipeSerializer<RocketMusketSmithingRecipe> {
        /**
         * Reads the three ingredients and the result, then the flags, each with false as the
         * fallback so missing keys leave a flag off. It then applies the enabled features to a
         * copy of the result before building the recipe.
         */
        @Override
        public RocketMusketSmithingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Ingredient template = Ingredient.m_43917_(GsonHelper.m_289747_(json, "template"));
            Ingredient base = Ingredient.m_43917_(GsonHelper.m_289747_(json, "base"));
            Ingredient addition = Ingredient.m_43917_(GsonHelper.m_289747_(json, "addition"));
            // The result object is parsed into an ItemStack through ShapedRecipe's helper. It is
            // then upgraded below, and the parsed stack itself is never stored.
            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            // Missing keys fall back to false, so a JSON that gives only ingredients and result
            // makes a recipe with no gates that adds nothing, apart from the launcher or copy path
            // in m_5874_.
            boolean requiresUpgradedBase = GsonHelper.m_13855_(json, "requires_upgraded_base", false);
            boolean allowsUpgradedBase = GsonHelper.m_13855_(json, "allows_upgraded_base", false);
            boolean requiresBayonetBase = GsonHelper.m_13855_(json, "requires_bayonet_base", false);
            boolean addsLauncher = GsonHelper.m_13855_(json, "adds_launcher", false);
            boolean addsIncendiary = GsonHelper.m_13855_(json, "adds_incendiary", false);
            boolean addsSocketBayonet = GsonHelper.m_13855_(json, "adds_socket_bayonet", false);
            boolean addsVoidReach = GsonHelper.m_13855_(json, "adds_void_reach", false);
            boolean addsAquatic = GsonHelper.m_13855_(json, "adds_aquatic", false);
            boolean addsWallGun = GsonHelper.m_13855_(json, "adds_wall_gun", false);
            boolean addsGrenadeLauncher = GsonHelper.m_13855_(json, "adds_grenade_launcher", false);
            boolean addsStockMountedPouch = GsonHelper.m_13855_(json, "adds_stock_mounted_pouch", false);
            // The older key adds_enchantment_conduit acts as the fallback for adds_arcane_conduit.
            // Example: with only "adds_enchantment_conduit": true the flag is true, while an
            // explicit "adds_arcane_conduit": false still wins over it.
            boolean addsArcaneConduit = GsonHelper.m_13855_(json, "adds_arcane_conduit",
                    GsonHelper.m_13855_(json, "adds_enchantment_conduit", false));
            boolean addsMobileDispenser = GsonHelper.m_13855_(json, "adds_mobile_dispenser", false);
            boolean addsTotemSafety = GsonHelper.m_13855_(json, "adds_totem_safety", false);
            boolean addsCopperPellets = GsonHelper.m_13855_(json, "adds_copper_pellets", false);
            boolean addsFlamethrower = GsonHelper.m_13855_(json, "adds_flamethrower", false);
            boolean addsResonanceChamber = GsonHelper.m_13855_(json, "adds_resonance_chamber", false);
            boolean addsFlareLauncher = GsonHelper.m_13855_(json, "adds_flare_launcher", false);
            boolean addsSuperpositionalReceiver = GsonHelper.m_13855_(json, "adds_superpositional_receiver", false);
            boolean addsGunshield = GsonHelper.m_13855_(json, "adds_gunshield", false);
            boolean addsRangefinder = GsonHelper.m_13855_(json, "adds_rangefinder", false);
            boolean addsAutoloader = GsonHelper.m_13855_(json, "adds_autoloader", false);
            // Uses the one-argument upgrade for launcher recipes and a copy otherwise, so the
            // parsed result is not shared with the recipe. The feature calls below then mirror
            // m_5874_ on this preview stack.
            ItemStack upgradedResult = addsLauncher ? RocketMusket.upgrade(result) : result.m_41777_();
            if (addsIncendiary) {
                RocketMusket.addIncendiary(upgradedResult);
            }
            if (addsSocketBayonet) {
                RocketMusket.addSocketBayonet(upgradedResult);
            }
            if (addsVoidReach) {
                RocketMusket.addVoidReach(upgradedResult);
            }
            if (addsAquatic) {
                RocketMusket.addAquatic(upgradedResult);
            }
            if (addsWallGun) {
                RocketMusket.addWallGun(upgradedResult);
            }
            if (addsGrenadeLauncher) {
                RocketMusket.addGrenadeLauncher(upgradedResult);
            }
            if (addsStockMountedPouch) {
                RocketMusket.addStockMountedPouch(upgradedResult);
            }
            if (addsArcaneConduit) {
                RocketMusket.addArcaneConduit(upgradedResult);
            }
            if (addsMobileDispenser) {
                RocketMusket.addMobileDispenser(upgradedResult);
            }
            if (addsTotemSafety) {
                RocketMusket.addTotemSafety(upgradedResult);
            }
            if (addsCopperPellets) {
                RocketMusket.addCopperPellets(upgradedResult);
            }
            if (addsFlareLauncher) {
                RocketMusket.addFlareLauncher(upgradedResult);
            }
            if (addsResonanceChamber) {
                RocketMusket.addResonanceChamber(upgradedResult);
            }
            if (addsFlamethrower) {
                RocketMusket.addFlamethrower(upgradedResult);
            }
            if (addsSuperpositionalReceiver) {
                RocketMusket.addSuperpositionalReceiver(upgradedResult);
            }
            if (addsGunshield) {
                RocketMusket.addGunshield(upgradedResult);
            }
            if (addsRangefinder) {
                RocketMusket.addRangefinder(upgradedResult);
            }
            if (addsAutoloader) {
                RocketMusket.addAutoloader(upgradedResult);
            }
            // The stack passed as result here is the upgraded preview. Serializer.m_6178_ later
            // writes this preview, so clients receive it already featured.
            return new RocketMusketSmithingRecipe(
                    id,
                    template,
                    base,
                    addition,
                    upgradedResult,
                    requiresUpgradedBase,
                    allowsUpgradedBase,
                    requiresBayonetBase,
                    addsLauncher,
                    addsIncendiary,
                    addsSocketBayonet,
                    addsVoidReach,
                    addsAquatic,
                    addsWallGun,
                    addsGrenadeLauncher,
                    addsStockMountedPouch,
                    addsArcaneConduit,
                    addsMobileDispenser,
                    addsTotemSafety,
                    addsCopperPellets,
                    addsFlamethrower,
                    addsResonanceChamber,
                    addsFlareLauncher,
                    addsSuperpositionalReceiver,
                    addsGunshield,
                    addsRangefinder,
                    addsAutoloader);
        }

        /**
         * Reads fields in exactly the order m_6178_ writes them: three ingredients, the result
         * stack, then twenty-two booleans. Adding, removing or reordering a field in only one of
         * the two methods would shift every later value.
         */
        @Override
        public RocketMusketSmithingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // Template, base and addition are read in that order, matching the first three writes
            // in m_6178_.
            Ingredient template = Ingredient.m_43940_(buf);
            Ingredient base = Ingredient.m_43940_(buf);
            Ingredient addition = Ingredient.m_43940_(buf);
            // This result already carries the features applied by the JSON reader, so no feature
            // calls are repeated here.
            ItemStack result = buf.m_130267_();
            // The three gates come first, followed by the nineteen adds_ flags in the same order
            // the writer uses.
            boolean requiresUpgradedBase = buf.readBoolean();
            boolean allowsUpgradedBase = buf.readBoolean();
            boolean requiresBayonetBase = buf.readBoolean();
            boolean addsLauncher = buf.readBoolean();
            boolean addsIncendiary = buf.readBoolean();
            boolean addsSocketBayonet = buf.readBoolean();
            boolean addsVoidReach = buf.readBoolean();
            boolean addsAquatic = buf.readBoolean();
            boolean addsWallGun = buf.readBoolean();
            boolean addsGrenadeLauncher = buf.readBoolean();
            boolean addsStockMountedPouch = buf.readBoolean();
            boolean addsArcaneConduit = buf.readBoolean();
            boolean addsMobileDispenser = buf.readBoolean();
            boolean addsTotemSafety = buf.readBoolean();
            boolean addsCopperPellets = buf.readBoolean();
            boolean addsFlamethrower = buf.readBoolean();
            boolean addsResonanceChamber = buf.readBoolean();
            boolean addsFlareLauncher = buf.readBoolean();
            boolean addsSuperpositionalReceiver = buf.readBoolean();
            boolean addsGunshield = buf.readBoolean();
            boolean addsRangefinder = buf.readBoolean();
            boolean addsAutoloader = buf.readBoolean();
            return new RocketMusketSmithingRecipe(
                    id,
                    template,
                    base,
                    addition,
                    result,
                    requiresUpgradedBase,
                    allowsUpgradedBase,
                    requiresBayonetBase,
                    addsLauncher,
                    addsIncendiary,
                    addsSocketBayonet,
                    addsVoidReach,
                    addsAquatic,
                    addsWallGun,
                    addsGrenadeLauncher,
                    addsStockMountedPouch,
                    addsArcaneConduit,
                    addsMobileDispenser,
                    addsTotemSafety,
                    addsCopperPellets,
                    addsFlamethrower,
                    addsResonanceChamber,
                    addsFlareLauncher,
                    addsSuperpositionalReceiver,
                    addsGunshield,
                    addsRangefinder,
                    addsAutoloader);
        }

        /**
         * Writes the recipe for the buffer reader in m_8005_. Its field order is the wire format
         * and must stay identical to that method.
         */
        @Override
        public void m_6178_(FriendlyByteBuf buf, RocketMusketSmithingRecipe recipe) {
            // Uses the private ingredient copies, which match the values given to the parent
            // constructor.
            recipe.template.m_43923_(buf);
            recipe.base.m_43923_(buf);
            recipe.addition.m_43923_(buf);
            // Writes the stored result, which for a JSON-built recipe is the preview with features
            // applied.
            buf.m_130055_(recipe.result);
            // These twenty-two booleans carry no names or count, so the reader relies only on
            // their position.
            buf.writeBoolean(recipe.requiresUpgradedBase);
            buf.writeBoolean(recipe.allowsUpgradedBase);
            buf.writeBoolean(recipe.requiresBayonetBase);
            buf.writeBoolean(recipe.addsLauncher);
            buf.writeBoolean(recipe.addsIncendiary);
            buf.writeBoolean(recipe.addsSocketBayonet);
            buf.writeBoolean(recipe.addsVoidReach);
            buf.writeBoolean(recipe.addsAquatic);
            buf.writeBoolean(recipe.addsWallGun);
            buf.writeBoolean(recipe.addsGrenadeLauncher);
            buf.writeBoolean(recipe.addsStockMountedPouch);
            buf.writeBoolean(recipe.addsArcaneConduit);
            buf.writeBoolean(recipe.addsMobileDispenser);
            buf.writeBoolean(recipe.addsTotemSafety);
            buf.writeBoolean(recipe.addsCopperPellets);
            buf.writeBoolean(recipe.addsFlamethrower);
            buf.writeBoolean(recipe.addsResonanceChamber);
            buf.writeBoolean(recipe.addsFlareLauncher);
            buf.writeBoolean(recipe.addsSuperpositionalReceiver);
            buf.writeBoolean(recipe.addsGunshield);
            buf.writeBoolean(recipe.addsRangefinder);
            buf.writeBoolean(recipe.addsAutoloader);
        }
    }
}
