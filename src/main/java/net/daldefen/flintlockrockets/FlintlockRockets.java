/*
 * Sets the mod up when Forge constructs it. The constructor registers a custom crafting ingredient
 * serializer and hands the mod event bus to the item, signal, recipe-serializer and sound
 * registries. It also attaches five handler instances to the Forge event bus, registers the common
 * config and network messages, and runs client setup only on the client. The creative-tab listener
 * it attaches later receives one event per tab and passes either the upgrade items or a fully
 * upgraded musket to the matching tabs. id() is the shared way to build a ResourceLocation in this
 * mod's namespace.
 */
package net.daldefen.flintlockrockets;

import net.daldefen.flintlockrockets.client.ClientSetup;
import net.daldefen.flintlockrockets.event.AmethystResonance;
import net.daldefen.flintlockrockets.event.Autoloader;
import net.daldefen.flintlockrockets.event.RangefinderUpgrade;
import net.daldefen.flintlockrockets.event.RocketMusketEvents;
import net.daldefen.flintlockrockets.event.SignalAbilities;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.network.ModMessages;
import net.daldefen.flintlockrockets.recipe.FlameBookIngredient;
import net.daldefen.flintlockrockets.registry.ModItems;
import net.daldefen.flintlockrockets.registry.ModRecipeSerializers;
import net.daldefen.flintlockrockets.registry.ModSounds;
import net.daldefen.flintlockrockets.registry.SignalRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Forge creates one instance of this class during mod loading, so every registration below runs
 * from its constructor.
 */
@Mod(FlintlockRockets.MOD_ID)
public class FlintlockRockets {
    /**
     * Namespace for every id() location, e.g. id("flame_book") gives flintlockrockets:flame_book.
     */
    public static final String MOD_ID = "flintlockrockets";

    public FlintlockRockets() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Registers FlameBookIngredient.SERIALIZER with CraftingHelper under
        // flintlockrockets:flame_book, so recipes that name that ingredient type can be parsed.
        CraftingHelper.register(id("flame_book"), FlameBookIngredient.SERIALIZER);
        ModItems.register(modEventBus);
        SignalRegistry.register(modEventBus);
        ModRecipeSerializers.register(modEventBus);
        ModSounds.register(modEventBus);
        // buildCreativeTabs is called for every tab build event and filters by tab key itself.
        modEventBus.addListener(this::buildCreativeTabs);
        MinecraftForge.EVENT_BUS.register(new RocketMusketEvents());
        MinecraftForge.EVENT_BUS.register(new SignalAbilities());
        // SPEC is built in FlintlockRocketsConfig's static initializer, so both config values are
        // defined by the time it is registered here.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, FlintlockRocketsConfig.SPEC);
        MinecraftForge.EVENT_BUS.register(new RangefinderUpgrade());
        MinecraftForge.EVENT_BUS.register(new AmethystResonance());
        MinecraftForge.EVENT_BUS.register(new Autoloader());
        ModMessages.register();

        // The nested supplier is only evaluated on Dist.CLIENT, so a dedicated server never loads
        // ClientSetup.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSetup.register(modEventBus));
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * The two if blocks are independent, so the f_256750_ tab, which both test, gets all sixteen
     * upgrade items and the musket with SEARCH_TAB_ONLY. f_256968_ gets only the upgrades and
     * f_256797_ only the musket, each with PARENT_AND_SEARCH_TABS.
     */
    private void buildCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256968_ || event.getTabKey() == CreativeModeTabs.f_256750_) {
            CreativeModeTab.TabVisibility visibility = event.getTabKey() == CreativeModeTabs.f_256750_
                    ? CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY
                    : CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS;
            // Each call builds a fresh ItemStack, so no two entries share a stack instance.
            event.m_246267_(new ItemStack(ModItems.FLINTLOCK_LAUNCHER_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.INCENDIARY_MUNITIONS_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.SOCKET_BAYONET_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.VOID_REACH_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.WALL_GUN_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.GRENADE_LAUNCHER_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.STOCK_MOUNTED_POUCH_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.ARCANE_CONDUIT_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.MOBILE_DISPENSER_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.SUPERPOSITIONAL_RECEIVER_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.GUNSHIELD_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.FLAMETHROWER_NOZZLE_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.FLARE_LAUNCHER_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.RESONANCE_CHAMBER_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.RANGEFINDER_UPGRADE.get()), visibility);
            event.m_246267_(new ItemStack(ModItems.AUTOLOADER_UPGRADE.get()), visibility);
        }

        if (event.getTabKey() == CreativeModeTabs.f_256797_ || event.getTabKey() == CreativeModeTabs.f_256750_) {
            CreativeModeTab.TabVisibility visibility = event.getTabKey() == CreativeModeTabs.f_256750_
                    ? CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY
                    : CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS;
            // The musket comes from RocketMusket.createFullyUpgradedMusket, then m_41714_ gives it
            // the Component built by m_237115_ from the key string with ChatFormatting.RESET
            // applied.
            ItemStack musket = RocketMusket.createFullyUpgradedMusket();
            musket.m_41714_(Component.m_237115_("item.flintlockrockets.fully_upgraded_musket")
                    .m_130940_(ChatFormatting.RESET));
            event.m_246267_(musket, visibility);
        }
    }
}
