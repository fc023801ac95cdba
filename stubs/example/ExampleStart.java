// Stand-in for the host (FML): the start. Does FML's part for this mod on the client dist and prints what got registered.
package example;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.daldefen.flintlockrockets.FlintlockRockets;
import net.daldefen.flintlockrockets.recipe.FlameBookIngredient;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ExampleStart {
    public static final List<IForgeRegistry<?>> REGISTRIES = List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
            ForgeRegistries.MOB_EFFECTS, ForgeRegistries.SOUND_EVENTS, ForgeRegistries.ENTITY_TYPES,
            ForgeRegistries.RECIPE_SERIALIZERS);
    private static final List<String> REGISTRY_NAMES =
            List.of("blocks", "items", "mob effects", "sound events", "entity types", "recipe serializers");
    public static final List<ResourceKey<CreativeModeTab>> TABS =
            List.of(CreativeModeTabs.f_256968_, CreativeModeTabs.f_256797_, CreativeModeTabs.f_256750_);
    public static final Map<ResourceKey<CreativeModeTab>, List<Map.Entry<ItemStack, CreativeModeTab.TabVisibility>>> tabs =
            new LinkedHashMap<>();
    public static final RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_);
    public static final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
    public static final RegisterItemDecorationsEvent decorations = new RegisterItemDecorationsEvent();
    public static final RegisterClientTooltipComponentFactoriesEvent tooltips = new RegisterClientTooltipComponentFactoriesEvent();
    public static final RecipeManager recipes = new RecipeManager();
    public static ModLoadingContext context;
    private static boolean started;

    private ExampleStart() {}

    /** Constructs the mod once, as FML does on the client, and fires the mod-bus events. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        FMLEnvironment.dist = Dist.CLIENT;
        IEventBus modBus = FMLJavaModLoadingContext.begin(FlintlockRockets.MOD_ID).getModEventBus();
        context = ModLoadingContext.get();
        // FML creates the mod class by reflection after scanning the mod files; here it is called
        // directly, and only for this one mod.
        new FlintlockRockets();
        for (IForgeRegistry<?> registry : REGISTRIES) modBus.post(new RegisterEvent(registry));
        for (ResourceKey<CreativeModeTab> tab : TABS) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(event);
            tabs.put(tab, event.getEntries());
        }
        modBus.post(keys);
        modBus.post(renderers);
        modBus.post(decorations);
        modBus.post(tooltips);
        context.loadConfigs(Path.of("config"));
        recipes.load();
    }

    public static void main(String[] args) {
        start();
        for (IForgeRegistry<?> registry : REGISTRIES) {
            List<ResourceLocation> ids = new ArrayList<>();
            for (ResourceLocation id : registry.getKeys()) if (id.m_135827_().equals(FlintlockRockets.MOD_ID)) ids.add(id);
            System.out.println(REGISTRY_NAMES.get(REGISTRIES.indexOf(registry)) + ": " + ids);
        }
        System.out.println("ingredient: " + CraftingHelper.getID(FlameBookIngredient.SERIALIZER));
        System.out.println("config: " + context.getConfigs().get(0).getFileName());
        System.out.println("recipes: " + recipes.getRecipes().size());
        NetworkRegistry.CHANNELS.forEach((name, channel) -> System.out.println("channel " + name + " " + channel.getMessages().keySet()));
        tabs.forEach((tab, entries) -> System.out.println("tab " + tab + ": " + entries.size() + " entries"));
        keys.registered.forEach(key -> System.out.println("key mapping " + key.getName()));
        renderers.renderers.keySet().forEach(type -> System.out.println("renderer for " + ForgeRegistries.ENTITY_TYPES.getKey(type)));
        decorations.decorators.forEach((item, list) -> System.out.println("decorators for " + ForgeRegistries.ITEMS.getKey(item) + ": " + list.size()));
        tooltips.factories.keySet().forEach(type -> System.out.println("tooltip factory " + type.getSimpleName()));
        System.out.println("config screen factory: " + (context.getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class) != null));
    }
}
