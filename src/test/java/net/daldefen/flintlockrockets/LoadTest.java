/*
 * Starts the example host once through ExampleStart.start, then reads back what the mod
 * registered: registry entries, config, network messages, key mappings, renderers, item
 * decorations, tooltip factories and creative tab contents. Both tests only read static state that
 * start leaves on ExampleStart, so their order does not matter.
 */
package net.daldefen.flintlockrockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import example.ExampleStart;
import net.daldefen.flintlockrockets.registry.ModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 1 (Load) and 2 (Creative tabs), from the example's start. */
class LoadTest {
    @BeforeAll
    static void start() {
        ExampleStart.start();
    }

    /**
     * Counts registry keys whose namespace equals the mod id, so entries from the game or Musket
     * Mod in the same registry are left out.
     */
    private static long modEntries(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(id -> id.m_135827_().equals(FlintlockRockets.MOD_ID)).count();
    }

    @Test
    void loadRegistersEverything() {
        assertEquals(16, modEntries(ForgeRegistries.ITEMS));
        assertEquals(6, modEntries(ForgeRegistries.SOUND_EVENTS));
        assertEquals(3, modEntries(ForgeRegistries.MOB_EFFECTS));
        assertEquals(2, modEntries(ForgeRegistries.ENTITY_TYPES));
        assertNotNull(ForgeRegistries.BLOCKS.getValue(FlintlockRockets.id("flare_light")));
        assertNotNull(ForgeRegistries.RECIPE_SERIALIZERS.getValue(FlintlockRockets.id("rocket_musket_smithing")));
        assertEquals(1, ExampleStart.context.getConfigs().size());
        // Path.of with relative parts resolves against the working directory, so this check
        // depends on the directory the tests run in.
        assertTrue(Files.exists(Path.of("config", "flintlockrockets-common.toml")));
        assertEquals(2, NetworkRegistry.CHANNELS.get(FlintlockRockets.id("messages")).getMessages().size());
        assertNotNull(ExampleStart.context.getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class));
        // List equality also fixes the order in which the two key mappings were registered.
        assertEquals(List.of("key.flintlockrockets.fire_rocket", "key.flintlockrockets.select_ammo"),
                ExampleStart.keys.registered.stream().map(key -> key.getName()).toList());
        assertEquals(2, ExampleStart.renderers.renderers.size());
        assertEquals(2, ExampleStart.decorations.decorators.size());
        assertEquals(2, ExampleStart.tooltips.factories.size());
    }

    @Test
    void creativeTabsListUpgradesThenTheFullyUpgradedMusket() {
        List<Map.Entry<ItemStack, CreativeModeTab.TabVisibility>> upgrades = ExampleStart.tabs.get(CreativeModeTabs.f_256968_);
        // Sixteen, the same count as the mod's items in the registry test, with every entry shown
        // on the parent and search tabs.
        assertEquals(16, upgrades.size());
        assertEquals(ModItems.FLINTLOCK_LAUNCHER_UPGRADE.get(), upgrades.get(0).getKey().m_41720_());
        assertEquals(ModItems.AUTOLOADER_UPGRADE.get(), upgrades.get(15).getKey().m_41720_());
        assertTrue(upgrades.stream().allMatch(e -> e.getValue() == CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS));

        List<Map.Entry<ItemStack, CreativeModeTab.TabVisibility>> combat = ExampleStart.tabs.get(CreativeModeTabs.f_256797_);
        // The combat tab gets a single stack, checked by display name against the fully upgraded
        // musket's translation.
        assertEquals(1, combat.size());
        Component name = combat.get(0).getKey().m_41786_();
        assertEquals(Component.m_237115_("item.flintlockrockets.fully_upgraded_musket").getString(), name.getString());

        List<Map.Entry<ItemStack, CreativeModeTab.TabVisibility>> search = ExampleStart.tabs.get(CreativeModeTabs.f_256750_);
        // 17 matches the 16 upgrade-tab entries plus the one combat-tab stack.
        assertEquals(17, search.size());
        assertTrue(search.stream().allMatch(e -> e.getValue() == CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY));
    }
}
