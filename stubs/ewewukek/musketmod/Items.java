// Stand-in for the host (the Musket Mod): its items, registered under musketmod ids.
package ewewukek.musketmod;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class Items {
    public static final Item MUSKET = register("musket", new GunItem(new Item.Properties().m_41503_(250),
            Config.musketBulletSpeed, Config.musketBulletStdDev, Config.musketDamage, 1, Sounds.MUSKET_FIRE, Sounds.MUSKET_FIRE));
    public static final Item MUSKET_WITH_BAYONET = register("musket_with_bayonet", new GunItem(new Item.Properties().m_41503_(250),
            Config.musketBulletSpeed, Config.musketBulletStdDev, Config.musketDamage, 1, Sounds.MUSKET_FIRE, Sounds.MUSKET_FIRE));
    public static final Item BLUNDERBUSS = register("blunderbuss", new GunItem(new Item.Properties().m_41503_(200),
            Config.blunderbussBulletSpeed, Config.blunderbussBulletStdDev, Config.blunderbussDamage, Config.blunderbussPelletCount,
            Sounds.BLUNDERBUSS_FIRE, Sounds.BLUNDERBUSS_FIRE_FLAME));
    public static final Item CARTRIDGE = register("cartridge", new Item(new Item.Properties()));
    public static final Item MUSKET_UPGRADE_SMITHING_TEMPLATE = register("musket_upgrade_smithing_template", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(new ResourceLocation("musketmod", name), item);
    }
}
