// Stand-in for the host (Minecraft 1.20.1): the vanilla items the mod and its config name, registered under their vanilla ids.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

public class Items {
    static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item f_41905_ = register("stone", new Item(new Item.Properties()));
    public static final Item f_42000_ = register("torch", new Item(new Item.Properties()));
    public static final Item f_42451_ = register("redstone", new Item(new Item.Properties()));
    /**
     * A plain item here; vanilla's milk bucket is drunk to clear effects and leaves a bucket.
     */
    public static final Item f_42455_ = register("milk_bucket", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42468_ = register("iron_helmet", new ArmorItem(ArmorItem.Type.HELMET, new Item.Properties().m_41503_(165)));
    public static final Item f_42525_ = register("glowstone_dust", new Item(new Item.Properties()));
    public static final Item f_42580_ = register("cooked_beef", new Item(new Item.Properties().m_41489_(food(8))));
    public static final Item f_42593_ = register("blaze_powder", new Item(new Item.Properties()));
    public static final Item f_42594_ = register("magma_cream", new Item(new Item.Properties()));
    public static final Item f_42613_ = register("fire_charge", new Item(new Item.Properties()));
    public static final Item f_42688_ = register("firework_rocket", new FireworkRocketItem(new Item.Properties()));
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1)));
    public static final Item f_42716_ = register("heart_of_the_sea", new Item(new Item.Properties()));
    /**
     * A plain food here; vanilla's chorus fruit can always be eaten and teleports the eater.
     */
    public static final Item f_42730_ = register("chorus_fruit", new Item(new Item.Properties().m_41489_(food(4))));
    public static final Item f_42739_ = register("lingering_potion", new ThrowablePotionItem(new Item.Properties().m_41487_(1)));
    public static final Item f_42740_ = register("shield", new ShieldItem(new Item.Properties().m_41503_(336)));
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1)));
    /**
     * A plain food here, so it uses the eating animation; vanilla's honey bottle is drunk, cures
     * poison and leaves a glass bottle.
     */
    public static final Item f_42787_ = register("honey_bottle", new Item(new Item.Properties().m_41489_(food(6)).m_41487_(16)));
    public static final Item f_151049_ = register("amethyst_shard", new Item(new Item.Properties()));
    public static final Item f_151051_ = register("raw_copper", new Item(new Item.Properties()));
    public static final Item f_151052_ = register("copper_ingot", new Item(new Item.Properties()));

    static {
        register("snowball", new SnowballItem(new Item.Properties().m_41487_(16)));
        register("egg", new EggItem(new Item.Properties().m_41487_(16)));
        register("ender_pearl", new EnderpearlItem(new Item.Properties().m_41487_(16)));
        register("splash_potion", new ThrowablePotionItem(new Item.Properties().m_41487_(1)));
        register("experience_bottle", new ExperienceBottleItem(new Item.Properties()));
    }

    private static FoodProperties food(int nutrition) {
        return new FoodProperties(nutrition, List.of());
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(new ResourceLocation(id), item);
    }
}
