/*
 * Tests the smithing recipes that add upgrades to Musket Mod muskets, the flame-book ingredient
 * and the upgrade tooltips, and checks that recipes and tooltips agree with each other.
 * Single-recipe tests look recipes up by id, while the sweeping tests run every pairing of the
 * eight bases with the nineteen upgradeItems through smithing, which builds template, base and
 * addition containers in that slot order. tooltip posts an ItemTooltipEvent for the client player,
 * and keys reduces each returned line to its translation keys through Component JSON, so
 * assertions compare keys and the en_us.json key set rather than rendered text.
 */
package net.daldefen.flintlockrockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Either;

import example.ExampleStart;
import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Items;
import io.netty.buffer.Unpooled;
import net.daldefen.flintlockrockets.client.AmmoStorageTooltip;
import net.daldefen.flintlockrockets.client.UpgradeIconsTooltip;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.recipe.FlameBookIngredient;
import net.daldefen.flintlockrockets.recipe.RocketMusketSmithingRecipe;
import net.daldefen.flintlockrockets.registry.ModItems;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.Test;

/** Jobs 3 (smithing upgrades), 4 (flame book ingredient) and 19 (tooltips), then the matching rules they rest on. */
class RecipesAndTooltipsTest {
    private final TestHost host = new TestHost();

    /**
     * The cast throws if the id names a recipe of another class, and orElseThrow throws if no
     * recipe has that id, so a bad id fails the test at once.
     */
    private static RocketMusketSmithingRecipe recipe(String path) {
        return (RocketMusketSmithingRecipe) ExampleStart.recipes.m_44043_(FlintlockRockets.id(path)).orElseThrow();
    }

    private static ItemStack template() {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("musketmod", "musket_upgrade_smithing_template")));
    }

    /**
     * Slot order is template, base, addition; the void reach test shows a recipe rejecting an
     * empty template slot.
     */
    private static SimpleContainer smithing(ItemStack base, Item addition) {
        return new SimpleContainer(template(), base, new ItemStack(addition));
    }

    /**
     * Encodes the recipe with its own serializer and decodes it under the same id; a leftover byte
     * after decoding means the reader consumed less than the writer produced, reported with the
     * recipe id.
     */
    private static RocketMusketSmithingRecipe roundTrip(RocketMusketSmithingRecipe recipe) {
        @SuppressWarnings("unchecked")
        var serializer = (RecipeSerializer<RocketMusketSmithingRecipe>) recipe.m_7707_();
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        serializer.m_6178_(buf, recipe);
        RocketMusketSmithingRecipe decoded = serializer.m_8005_(recipe.m_6423_(), buf);
        assertEquals(0, buf.readableBytes(), "write and read layouts differ for " + recipe.m_6423_());
        return decoded;
    }

    private static ItemStack musket(Item item, Consumer<ItemStack> upgrades) {
        ItemStack stack = new ItemStack(item);
        upgrades.accept(stack);
        return stack;
    }

    /** The 16 upgrade items and the three vanilla or Musket Mod items that act as upgrades. */
    private static List<Item> upgradeItems() {
        // Adds every item in the mod's namespace, sixteen per the load test, then three items from
        // outside it, giving the nineteen that the icon tooltip is checked against.
        List<Item> items = new ArrayList<>();
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys())
            if (id.m_135827_().equals(FlintlockRockets.MOD_ID)) items.add(ForgeRegistries.ITEMS.getValue(id));
        items.addAll(List.of(net.minecraft.world.item.Items.f_42716_, net.minecraft.world.item.Items.f_42747_, Items.BLUNDERBUSS));
        return items;
    }

    /** Muskets covering plain, upgraded, ability, receiver and bayonet bases. */
    private static List<ItemStack> bases() {
        // Eight stacks, so tests that sweep bases with upgradeItems try 8 × 19 = 152 pairings.
        return List.of(new ItemStack(Items.MUSKET), new ItemStack(Items.MUSKET_WITH_BAYONET),
                RocketMusket.upgrade(new ItemStack(Items.MUSKET)), RocketMusket.upgrade(new ItemStack(Items.MUSKET_WITH_BAYONET)),
                musket(Items.MUSKET, RocketMusket::addGrenadeLauncher),
                musket(Items.MUSKET, s -> { RocketMusket.addFlareLauncher(s); RocketMusket.addSuperpositionalReceiver(s); }),
                musket(Items.MUSKET_WITH_BAYONET, s -> { RocketMusket.addSocketBayonet(s); RocketMusket.addVoidReach(s); RocketMusket.addAquatic(s); }),
                RocketMusket.createFullyUpgradedMusket());
    }

    private static List<Component> tooltip(Player player, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Listeners append to the list in place; an empty result means no listener added a line,
        // which the cartridge case expects.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, player, lines));
        return lines;
    }

    /** Translation keys of a line and of its arguments, in order. */
    private static List<String> keys(Component line) {
        List<String> keys = new ArrayList<>();
        collectKeys(JsonParser.parseString(Component.Serializer.toJson(line)), keys);
        return keys;
    }

    /**
     * Walks the serialized component: non-object elements such as plain string arguments are
     * skipped, and only translate and the with arguments are followed, so keys nested in sibling
     * parts under extra are not collected.
     */
    private static void collectKeys(JsonElement json, List<String> keys) {
        if (!json.isJsonObject()) return;
        JsonObject object = json.getAsJsonObject();
        if (object.has("translate")) keys.add(object.get("translate").getAsString());
        if (object.has("with")) object.getAsJsonArray("with").forEach(arg -> collectKeys(arg, keys));
    }

    private static Set<String> english() throws Exception {
        // Try-with-resources closes the stream after parsing; the returned set holds the top-level
        // keys of the English lang file.
        try (var in = RecipesAndTooltipsTest.class.getResourceAsStream("/assets/flintlockrockets/lang/en_us.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().keySet();
        }
    }

    @Test
    void smithingRecipeFromDataFilesUpgradesAndKeepsData() {
        RocketMusketSmithingRecipe flare = (RocketMusketSmithingRecipe) host.level.m_7465_()
                .m_44043_(FlintlockRockets.id("flare_launcher_musket_smithing")).orElseThrow();
        ItemStack musket = new ItemStack(Items.MUSKET);
        // Damage 12, an enchantment at level 2 and the loaded flag are set so the result can be
        // checked for keeping each of them.
        musket.m_41721_(12);
        musket.m_41663_(Enchantments.f_44986_, 2);
        GunItem.setLoaded(musket, true);
        SimpleContainer input = smithing(musket, ModItems.FLARE_LAUNCHER_UPGRADE.get());
        assertTrue(flare.m_5818_(input, host.level));

        ItemStack result = flare.m_5874_(input, null);
        assertSame(Items.MUSKET, result.m_41720_());
        assertTrue(RocketMusket.isFlareLauncher(result));
        assertEquals(12, result.m_41773_());
        assertTrue(GunItem.isLoaded(result));
        assertEquals(2, EnchantmentHelper.m_44831_(result).get(Enchantments.f_44986_));
        // The assembled result is a separate stack, since the base still lacks the flare launcher
        // afterwards.
        assertFalse(RocketMusket.isFlareLauncher(musket), "the base stack is left as it was");

        // Putting the upgraded result back in the base slot (index 1) must be rejected, as the
        // flare launcher is already there.
        input.m_6836_(1, result);
        assertFalse(flare.m_5818_(input, host.level), "duplicate flare launcher");
        assertSame(ForgeRegistries.RECIPE_SERIALIZERS.getValue(FlintlockRockets.id("rocket_musket_smithing")), flare.m_7707_());
    }

    @Test
    void flameBookIngredientFromRecipeJsonTakesOnlyFlameBooksAndSyncs() throws Exception {
        JsonObject json;
        try (var in = getClass().getResourceAsStream("/data/flintlockrockets/recipes/incendiary_munitions_upgrade.json")) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // The first entry of the recipe's ingredients array, which the JSON deserializer must turn
        // into a FlameBookIngredient.
        JsonElement source = json.getAsJsonArray("ingredients").get(0);
        Ingredient flameBook = Ingredient.m_43917_(source);
        assertInstanceOf(FlameBookIngredient.class, flameBook);

        ItemStack flame = EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.f_44990_, 1));
        ItemStack power = EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.f_44988_, 1));
        ItemStack flameMusket = new ItemStack(Items.MUSKET);
        flameMusket.m_41663_(Enchantments.f_44990_, 1);
        // Only the Flame book passes: a book with another enchantment, a musket carrying the same
        // enchantment as the Flame book, another item and the empty stack are all refused.
        assertTrue(flameBook.test(flame));
        assertFalse(flameBook.test(power));
        assertFalse(flameBook.test(flameMusket));
        assertFalse(flameBook.test(new ItemStack(net.minecraft.world.item.Items.f_42690_)));
        assertFalse(flameBook.test(ItemStack.f_41583_));

        // Serializing back gives JSON equal to the source, and the network write then read leaves
        // no bytes behind and keeps the same test results.
        assertEquals(source, flameBook.m_43942_());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        flameBook.m_43923_(buf);
        Ingredient synced = Ingredient.m_43940_(buf);
        assertEquals(0, buf.readableBytes());
        assertTrue(synced.test(flame));
        assertFalse(synced.test(power));

        // The crafting recipe that names it makes the incendiary munitions upgrade from a Flame book.
        Recipe<?> crafting = host.level.m_7465_().m_44043_(FlintlockRockets.id("incendiary_munitions_upgrade")).orElseThrow();
        @SuppressWarnings("unchecked")
        Recipe<SimpleContainer> shapeless = (Recipe<SimpleContainer>) crafting;
        ItemStack fireCharge = new ItemStack(net.minecraft.world.item.Items.f_42613_);
        // The same two stacks are accepted in either slot order, while swapping the Flame book for
        // the other book makes the match fail.
        assertTrue(shapeless.m_5818_(new SimpleContainer(fireCharge, flame), host.level));
        assertFalse(shapeless.m_5818_(new SimpleContainer(power, fireCharge), host.level));
        assertSame(ModItems.INCENDIARY_MUNITIONS_UPGRADE.get(),
                shapeless.m_5874_(new SimpleContainer(flame, fireCharge), null).m_41720_());
    }

    @Test
    void upgradeTooltipShowsItsLinesAndFitWithTheHeldMusket() throws Exception {
        Player player = host.clientPlayer;
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.MUSKET));
        List<Component> lines = tooltip(player, new ItemStack(ModItems.INCENDIARY_MUNITIONS_UPGRADE.get()));
        String upgrade = "tooltip.flintlockrockets.incendiary_munitions_upgrade.";
        // Four lines come from the upgrade's own key prefix, then one compatibility line whose
        // reason key is its translation argument, so keys returns two keys for it.
        assertEquals(List.of(List.of(upgrade + "bonus"), List.of(upgrade + "stat1"), List.of(upgrade + "stat2"), List.of(upgrade + "stat3"),
                List.of("tooltip.flintlockrockets.incompatible_with_held_musket", "tooltip.flintlockrockets.incompatible.reason.requires_launcher")),
                lines.stream().map(RecipesAndTooltipsTest::keys).toList());
        assertEquals("Does not fit the musket you are holding: needs the Flintlock Launcher or Grenade Launcher first",
                lines.get(4).getString());

        // Every key the tooltips build, over all upgrades and several held muskets, is in en_us.json, and no tooltip key there is unused.
        Set<String> used = new TreeSet<>();
        // For each of the eight held bases, the tooltips of all nineteen upgrade items and of the
        // held musket itself are gathered, collecting every key used.
        for (ItemStack held : bases()) {
            player.m_21008_(InteractionHand.MAIN_HAND, held);
            for (Item item : upgradeItems()) tooltip(player, new ItemStack(item)).forEach(line -> used.addAll(keys(line)));
            tooltip(player, held).forEach(line -> used.addAll(keys(line)));
        }
        Set<String> english = english();
        assertEquals(Set.of(), used.stream().filter(key -> !english.contains(key)).collect(Collectors.toSet()), "missing");
        // Only keys under tooltip. are checked for being unused; item, effect, entity, block and
        // key-mapping names are checked below against registry ids instead.
        assertEquals(Set.of(), english.stream().filter(key -> key.startsWith("tooltip.") && !used.contains(key)).collect(Collectors.toSet()), "unused");
        // The names the host builds from the registries and the key mappings.
        for (IForgeRegistry<?> registry : List.of(ForgeRegistries.ITEMS, ForgeRegistries.MOB_EFFECTS, ForgeRegistries.ENTITY_TYPES, ForgeRegistries.BLOCKS)) {
            // Maps each registry to the prefix of its English name key, so an item id
            // flintlockrockets:x must have item.flintlockrockets.x.
            String kind = Map.of(ForgeRegistries.ITEMS, "item", ForgeRegistries.MOB_EFFECTS, "effect", ForgeRegistries.ENTITY_TYPES, "entity",
                    ForgeRegistries.BLOCKS, "block").get(registry);
            for (ResourceLocation id : registry.getKeys())
                if (id.m_135827_().equals(FlintlockRockets.MOD_ID)) assertTrue(english.contains(kind + ".flintlockrockets." + id.m_135815_()), id.toString());
        }
        // Each registered key mapping needs both its name and its category in the lang file.
        ExampleStart.keys.registered.forEach(key -> assertTrue(english.containsAll(List.of(key.getName(), key.getCategory()))));

        // Tooltip components: the upgrade icons, then the ammo storage panel, through the registered client factories.
        ItemStack full = RocketMusket.createFullyUpgradedMusket();
        // Three cartridges go into the fully upgraded musket's storage so the panel has exactly
        // one stack to show.
        assertTrue(RocketMusket.tryInsertRockets(full, new ItemStack(Items.CARTRIDGE, 3)));
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        // Posting GatherComponents lets the mod append its components to elements: the icon list
        // first, then the storage panel.
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(full, 400, 300, elements, 200));
        assertEquals(2, elements.size());
        UpgradeIconsTooltip icons = (UpgradeIconsTooltip) elements.get(0).right().orElseThrow();
        assertEquals(19, icons.icons().size());
        // The icons cover the same nineteen items as upgradeItems, with the flintlock launcher
        // upgrade first.
        assertEquals(Set.copyOf(upgradeItems()), icons.icons().stream().map(ItemStack::m_41720_).collect(Collectors.toSet()));
        assertSame(ModItems.FLINTLOCK_LAUNCHER_UPGRADE.get(), icons.icons().get(0).m_41720_());
        AmmoStorageTooltip storage = (AmmoStorageTooltip) elements.get(1).right().orElseThrow();
        assertEquals(10, storage.slots());
        assertEquals(1, storage.items().size());
        assertEquals(3, storage.items().get(0).m_41613_());
        // Each factory is looked up by component class and applied as the client would; 3 × 18 is
        // asserted for the nineteen icons and 10 × 18 for the ten storage slots, with a null
        // argument passed to the second.
        ClientTooltipComponent iconRows = ExampleStart.tooltips.factories.get(UpgradeIconsTooltip.class).apply(icons);
        assertEquals(3 * 18, iconRows.m_142103_());
        ClientTooltipComponent panel = ExampleStart.tooltips.factories.get(AmmoStorageTooltip.class).apply(storage);
        assertEquals(10 * 18, panel.m_142069_(null));
    }

    @Test
    void everyUpgradeHasItsRecipesAndTheirFlagsSurviveTheNetwork() {
        List<RocketMusketSmithingRecipe> smithing = ExampleStart.recipes.getRecipes().stream()
                .filter(RocketMusketSmithingRecipe.class::isInstance).map(RocketMusketSmithingRecipe.class::cast).toList();
        // 37 smithing recipes out of 38 in all leaves one recipe of another kind, so adding or
        // dropping any recipe changes these counts.
        assertEquals(37, smithing.size());
        assertEquals(38, ExampleStart.recipes.getRecipes().size());
        for (RocketMusketSmithingRecipe recipe : smithing) {
            RocketMusketSmithingRecipe decoded = roundTrip(recipe);
            // The decoded recipe must give the same result tag as the original before any input is
            // tried.
            assertEquals(recipe.m_8043_(null).m_41783_(), decoded.m_8043_(null).m_41783_());
            int matched = 0;
            // Each of the 152 pairings must match the same way before and after the round trip,
            // and a match must assemble the same result tag.
            for (ItemStack base : bases()) for (Item addition : upgradeItems()) {
                SimpleContainer input = smithing(base, addition);
                boolean matches = recipe.m_5818_(input, host.level);
                assertEquals(matches, decoded.m_5818_(input, host.level), recipe.m_6423_() + " on " + base.m_41783_());
                if (!matches) continue;
                matched++;
                assertEquals(recipe.m_5874_(input, null).m_41783_(), decoded.m_5874_(input, null).m_41783_(), recipe.m_6423_().toString());
            }
            // A recipe no pairing matches fails here, so each recipe is reached by at least one
            // base and addition.
            assertTrue(matched > 0, recipe.m_6423_() + " matches nothing");
        }
    }

    @Test
    void recipesAcceptExactlyWhatTheTooltipCallsCompatible() {
        Player player = host.clientPlayer;
        List<Recipe<?>> recipes = new ArrayList<>(ExampleStart.recipes.getRecipes());
        for (ItemStack held : bases()) {
            player.m_21008_(InteractionHand.MAIN_HAND, held);
            for (Item item : upgradeItems()) {
                List<Component> lines = tooltip(player, new ItemStack(item));
                // The first key of the last tooltip line tells compatible from incompatible.
                boolean compatible = keys(lines.get(lines.size() - 1)).get(0).equals("tooltip.flintlockrockets.compatible_with_held_musket");
                SimpleContainer input = smithing(held, item);
                List<String> matching = recipes.stream().filter(r -> r instanceof RocketMusketSmithingRecipe s && s.m_5818_(input, host.level))
                        .map(r -> r.m_6423_().m_135815_()).toList();
                // A compatible upgrade must be matched by exactly one smithing recipe and an
                // incompatible one by none, so no two recipes overlap on a pairing.
                assertEquals(compatible ? 1 : 0, matching.size(), item + " on " + held.m_41783_() + ": " + matching);
                if (compatible) assertTrue(hasAddedFlag(matching.get(0), held, item), matching.get(0));
            }
        }
    }

    /** The matched recipe's id names the held musket and its result carries something the base lacked. */
    private static boolean hasAddedFlag(String id, ItemStack held, Item addition) {
        // The bayonet-suffixed id must go with a bayonet base and the plain id with a plain one;
        // otherwise the match is reported as wrong.
        if (id.endsWith("_bayonet_musket_smithing") != held.m_150930_(Items.MUSKET_WITH_BAYONET)) return false;
        // The assembled result's tag must differ from the base's, showing the recipe added a flag
        // rather than passing the musket through.
        return !recipe(id).m_5874_(smithing(held, addition), null).m_41783_().equals(held.m_41783_());
    }

    @Test
    void matchingRulesFollowTheRecipeFlags() {
        RocketMusketSmithingRecipe incendiary = recipe("incendiary_munitions_musket_smithing");
        Item incendiaryItem = ModItems.INCENDIARY_MUNITIONS_UPGRADE.get();
        // A plain musket is refused and a grenade launcher musket accepted; assembling on an
        // upgraded musket adds incendiary while keeping the upgrade, and that result is then
        // refused a second incendiary.
        assertFalse(incendiary.m_5818_(smithing(new ItemStack(Items.MUSKET), incendiaryItem), host.level));
        assertTrue(incendiary.m_5818_(smithing(musket(Items.MUSKET, RocketMusket::addGrenadeLauncher), incendiaryItem), host.level));
        ItemStack burning = incendiary.m_5874_(smithing(RocketMusket.upgrade(new ItemStack(Items.MUSKET)), incendiaryItem), null);
        assertTrue(RocketMusket.isIncendiary(burning) && RocketMusket.isUpgraded(burning));
        assertFalse(incendiary.m_5818_(smithing(burning, incendiaryItem), host.level));

        RocketMusketSmithingRecipe launcher = recipe("flintlock_launcher_bayonet_musket_smithing");
        Item launcherItem = ModItems.FLINTLOCK_LAUNCHER_UPGRADE.get();
        ItemStack grenade = musket(Items.MUSKET_WITH_BAYONET, RocketMusket::addGrenadeLauncher);
        // On a bayonet musket the grenade launcher alone blocks the flintlock launcher, and adding
        // the superpositional receiver lets both launchers sit together, counted as two ability
        // upgrades.
        assertFalse(launcher.m_5818_(smithing(grenade, launcherItem), host.level));
        RocketMusket.addSuperpositionalReceiver(grenade);
        assertTrue(launcher.m_5818_(smithing(grenade, launcherItem), host.level));
        ItemStack both = launcher.m_5874_(smithing(grenade, launcherItem), null);
        assertTrue(RocketMusket.isUpgraded(both) && RocketMusket.isGrenadeLauncher(both));
        assertEquals(2, RocketMusket.getAbilityUpgradeCount(both));
        assertFalse(launcher.m_5818_(smithing(both, launcherItem), host.level), "second launcher");

        // Template and addition must be the recipe's own.
        RocketMusketSmithingRecipe voidReach = recipe("void_reach_musket_smithing");
        // The empty stack in the template slot, and then the wall gun item as addition, each make
        // void reach fail.
        assertFalse(voidReach.m_5818_(new SimpleContainer(ItemStack.f_41583_, new ItemStack(Items.MUSKET),
                new ItemStack(ModItems.VOID_REACH_UPGRADE.get())), host.level));
        assertFalse(voidReach.m_5818_(smithing(new ItemStack(Items.MUSKET), ModItems.WALL_GUN_UPGRADE.get()), host.level));

        // The older flag name still adds the arcane conduit when the new one is absent.
        JsonObject legacy = JsonParser.parseString("{\"template\": {\"item\": \"musketmod:musket_upgrade_smithing_template\"},"
                + " \"base\": {\"item\": \"musketmod:musket\"}, \"addition\": {\"item\": \"flintlockrockets:arcane_conduit_upgrade\"},"
                + " \"result\": {\"item\": \"musketmod:musket\"}, \"adds_enchantment_conduit\": true}").getAsJsonObject();
        var serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(FlintlockRockets.id("rocket_musket_smithing"));
        // Parsed straight from JSON by the registered serializer under the id legacy; only the old
        // flag is present, and it alone sets the arcane conduit.
        Recipe<?> conduit = serializer.m_6729_(FlintlockRockets.id("legacy"), legacy);
        assertTrue(RocketMusket.isArcaneConduit(conduit.m_8043_(null)));
        // Once the new flag is present as false it wins over the old true one.
        legacy.addProperty("adds_arcane_conduit", false);
        assertFalse(RocketMusket.isArcaneConduit(serializer.m_6729_(FlintlockRockets.id("legacy"), legacy).m_8043_(null)));
    }

    @Test
    void compatibilityLineUsesTheMainHandThenTheOffHandAndOnlyForUpgrades() {
        Player player = host.clientPlayer;
        ItemStack wallGun = new ItemStack(ModItems.WALL_GUN_UPGRADE.get());
        // With no musket in either hand the wall gun upgrade has six lines; a held musket adds a
        // seventh, the compatibility line at index 6.
        assertEquals(6, tooltip(player, wallGun).size(), "no musket held: no compatibility line");

        player.m_21008_(InteractionHand.OFF_HAND, musket(Items.MUSKET, RocketMusket::addWallGun));
        List<Component> lines = tooltip(player, wallGun);
        assertEquals(List.of("tooltip.flintlockrockets.incompatible_with_held_musket", "tooltip.flintlockrockets.incompatible.reason.already_installed"),
                keys(lines.get(6)));
        // With muskets in both hands the main hand is used: the plain bayonet musket accepts the
        // wall gun though the off-hand one already has it.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.MUSKET_WITH_BAYONET));
        lines = tooltip(player, wallGun);
        assertEquals(List.of("tooltip.flintlockrockets.compatible_with_held_musket"), keys(lines.get(6)));

        assertEquals(List.of(), tooltip(player, new ItemStack(Items.CARTRIDGE)), "not an upgrade: no lines");
    }
}
