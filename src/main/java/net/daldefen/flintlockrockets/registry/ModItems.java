/*
 * Declares sixteen upgrade items through one deferred item register in the flintlockrockets
 * namespace, each built lazily from a supplier with default properties. Nine entries are plain
 * Item instances and seven use the nested FoilUpgradeItem, which differs from Item only by one
 * override. The suppliers run only after register has attached ITEMS to the mod event bus and the
 * registry event has fired, so reading any entry before then finds no value.
 */
package net.daldefen.flintlockrockets.registry;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * Private, so the register method below is the only way other code can attach these entries to
     * an event bus.
     */
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "flintlockrockets");

    public static final RegistryObject<Item> FLINTLOCK_LAUNCHER_UPGRADE =
            ITEMS.register("flintlock_launcher_upgrade", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> INCENDIARY_MUNITIONS_UPGRADE =
            ITEMS.register("incendiary_munitions_upgrade", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SOCKET_BAYONET_UPGRADE =
            ITEMS.register("socket_bayonet_upgrade", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> VOID_REACH_UPGRADE =
            ITEMS.register("void_reach_upgrade", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> WALL_GUN_UPGRADE =
            ITEMS.register("wall_gun_upgrade", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> GRENADE_LAUNCHER_UPGRADE =
            ITEMS.register("grenade_launcher_upgrade", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> STOCK_MOUNTED_POUCH_UPGRADE =
            ITEMS.register("stock_mounted_pouch_upgrade", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ARCANE_CONDUIT_UPGRADE =
            ITEMS.register("arcane_conduit_upgrade", () -> new Item(new Item.Properties()));
    /**
     * First of the seven FoilUpgradeItem entries; from here on, every upgrade except the
     * superpositional receiver uses that subclass.
     */
    public static final RegistryObject<Item> MOBILE_DISPENSER_UPGRADE =
            ITEMS.register("mobile_dispenser_upgrade", () -> new FoilUpgradeItem(new Item.Properties()));
    public static final RegistryObject<Item> SUPERPOSITIONAL_RECEIVER_UPGRADE =
            ITEMS.register("superpositional_receiver_upgrade", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> GUNSHIELD_UPGRADE =
            ITEMS.register("gunshield_upgrade", () -> new FoilUpgradeItem(new Item.Properties()));
    public static final RegistryObject<Item> FLAMETHROWER_NOZZLE_UPGRADE =
            ITEMS.register("flamethrower_nozzle_upgrade", () -> new FoilUpgradeItem(new Item.Properties()));
    public static final RegistryObject<Item> FLARE_LAUNCHER_UPGRADE =
            ITEMS.register("flare_launcher_upgrade", () -> new FoilUpgradeItem(new Item.Properties()));
    public static final RegistryObject<Item> RESONANCE_CHAMBER_UPGRADE =
            ITEMS.register("resonance_chamber_upgrade", () -> new FoilUpgradeItem(new Item.Properties()));
    public static final RegistryObject<Item> AUTOLOADER_UPGRADE =
            ITEMS.register("autoloader_upgrade", () -> new FoilUpgradeItem(new Item.Properties()));
    public static final RegistryObject<Item> RANGEFINDER_UPGRADE =
            ITEMS.register("rangefinder_upgrade", () -> new FoilUpgradeItem(new Item.Properties()));

    /**
     * Call this once with the mod event bus during setup; none of the suppliers above runs at
     * class load.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }

    /**
     * Private nested subclass used only by the registrations above; its one change from Item is
     * the m_5812_ override.
     */
    private static class FoilUpgradeItem extends Item {
        private FoilUpgradeItem(Properties properties) {
            super(properties);
        }

        /**
         * Returns true whatever the stack's count or data, so every stack of the seven items using
         * this class gets the same answer.
         */
        @Override
        public boolean m_5812_(ItemStack stack) {
            return true;
        }
    }
}
