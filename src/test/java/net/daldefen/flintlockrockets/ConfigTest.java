/*
 * Checks that values from the mod's TOML file take effect at once and that the config screen edits
 * the allowed-throwables list. The screen is opened through the registered factory, writes each
 * edit back to the file, and can reset the list to its defaults. Tests write a file into the
 * config directory, load the first registered ModConfig, and compare FlintlockRocketsConfig values
 * and RocketMusket behaviour. restoreDefaultFile runs after each test, so one test's file, screen
 * or values never reach the next.
 */
package net.daldefen.flintlockrockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import ewewukek.musketmod.Items;
import example.ExampleStart;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 18 (Config) from the TOML file and the registered config screen, then the screen's list filtering. */
class ConfigTest {
    /**
     * This is the directory the ModConfig is loaded from and saved to, relative to the working
     * directory.
     */
    static final Path DIR = Path.of("config");

    static ModConfig config() {
        // Only the first registered config is read; the tests rely on the mod's config being at
        // index 0.
        return ExampleStart.context.getConfigs().get(0);
    }

    static ItemStack item(String id, int count) {
        // Looks the item up by registry id; the count is passed through unchanged.
        return new ItemStack(BuiltInRegistries.ITEM.get(new ResourceLocation(id)), count);
    }

    /** Opens the screen as the mod list does, through the registered factory. */
    static Screen openScreen() {
        Minecraft minecraft = Minecraft.m_91087_();
        Screen screen = ExampleStart.context.getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
                .screenFunction().apply(minecraft, null);
        // The screen is set as the current one so that pressing Done can be seen clearing it.
        minecraft.m_91152_(screen);
        return screen;
    }

    static <T extends AbstractWidget> T widget(Screen screen, Class<T> type, String key) {
        // Returns the first renderable of the given type. A null key matches any widget of that
        // type; otherwise the widget's message must equal the translated text of the key. Throws
        // NoSuchElementException when nothing matches.
        return screen.renderables.stream().filter(type::isInstance).map(type::cast)
                .filter(w -> key == null || w.message.getString().equals(Component.m_237115_(key).getString()))
                .findFirst().orElseThrow();
    }

    @AfterEach
    void restoreDefaultFile() throws IOException {
        // Clears any open screen before the file is deleted, so a screen from one test cannot save
        // into the next.
        Minecraft.m_91087_().f_91080_ = null;
        Files.deleteIfExists(DIR.resolve(config().getFileName()));
        // Reloading after the delete means the next test starts from default values, not from this
        // test's file.
        config().load(DIR);
    }

    @Test
    void fileValuesAreUsedLiveAndTheScreenEditsSavesAndResets() throws IOException {
        TestHost host = new TestHost();
        Files.writeString(DIR.resolve(config().getFileName()), "[rocket_musket]\nrocketCooldownTicks = 100\n"
                + "allowedThrowableItems = [\"minecraft:egg\", \"Not An Id\"]\n");
        config().load(DIR);
        assertEquals(List.of("minecraft:egg"), FlintlockRocketsConfig.ALLOWED_THROWABLE_ITEMS.get());

        ItemStack dispenser = new ItemStack(Items.MUSKET);
        RocketMusket.addMobileDispenser(dispenser);
        assertTrue(RocketMusket.canStoreAmmo(dispenser, item("minecraft:egg", 1)));
        assertFalse(RocketMusket.canStoreAmmo(dispenser, item("minecraft:snowball", 1)));
        ItemStack musket = RocketMusket.upgrade(new ItemStack(Items.MUSKET));
        RocketMusket.tryInsertRockets(musket, item("minecraft:firework_rocket", 2));
        host.player.m_21008_(InteractionHand.MAIN_HAND, musket);
        assertEquals(RocketMusket.FireResult.FIRED, RocketMusket.fireRocket(host.player, 0));
        // With the file's cooldown of 100, 50 ticks after firing leaves half: 50 / 100 = 0.5.
        assertEquals(0.5F, RocketMusket.getAbilityCooldownPercent(musket, host.level.m_46467_() + 50, 0));

        Screen screen = openScreen();
        MultiLineEditBox list = widget(screen, MultiLineEditBox.class, null);
        assertEquals("minecraft:egg", list.m_239249_());
        // Setting the text changes the live value immediately: the snowball becomes storable with
        // no save or reload in between.
        list.m_240159_("minecraft:egg\nminecraft:snowball");
        assertTrue(RocketMusket.canStoreAmmo(dispenser, item("minecraft:snowball", 1)));
        config().load(DIR); // each edit is already in the file
        assertEquals(List.of("minecraft:egg", "minecraft:snowball"), FlintlockRocketsConfig.ALLOWED_THROWABLE_ITEMS.get());

        widget(screen, Button.class, "config.flintlockrockets.reset_defaults").onPress();
        // Reset restores the default list of 7 entries and rewrites the edit box text to match.
        assertEquals(7, FlintlockRocketsConfig.ALLOWED_THROWABLE_ITEMS.get().size());
        assertTrue(list.m_239249_().startsWith("minecraft:firework_rocket\nminecraft:snowball\n"));
        widget(screen, Button.class, "gui.done").onPress();
        assertNull(Minecraft.m_91087_().f_91080_);
        config().load(DIR);
        assertEquals(7, FlintlockRocketsConfig.ALLOWED_THROWABLE_ITEMS.get().size());
        // Reset touched only the list, so the cooldown of 100 written to the file survives.
        assertEquals(100, FlintlockRocketsConfig.ROCKET_COOLDOWN_TICKS.get());
    }

    @Test
    void screenKeepsValidUniqueTrimmedIdsInFirstSeenOrder() {
        new TestHost();
        MultiLineEditBox list = widget(openScreen(), MultiLineEditBox.class, null);
        // Worked through: the trimmed egg id is kept, and the blank line is skipped. The uppercase
        // "minecraft:Snowball" and "bad id" are dropped as invalid ids. "modded:thing" is kept
        // even though no such item exists, and later duplicates are ignored.
        list.m_240159_("  minecraft:egg \r\n\nminecraft:Snowball\nmodded:thing\r\nminecraft:egg\nbad id\nmodded:thing\n");
        assertEquals(List.of("minecraft:egg", "modded:thing"), FlintlockRocketsConfig.ALLOWED_THROWABLE_ITEMS.get());
        // Empty text gives an empty list, not the defaults.
        list.m_240159_("");
        assertEquals(List.of(), FlintlockRocketsConfig.ALLOWED_THROWABLE_ITEMS.get());
    }
}
