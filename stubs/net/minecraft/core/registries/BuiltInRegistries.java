// Stand-in for the host (Minecraft 1.20.1): the built-in registries, filled with the vanilla entries on load.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = new Registry<>();
    public static final Registry<SoundEvent> f_256894_ = new Registry<>();
    public static final Registry<Item> ITEM = f_257033_;
    public static final Registry<SoundEvent> SOUND_EVENT = f_256894_;
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = new Registry<>();
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>();

    static {
        // Unlike the real registries, these fill by loading the holder classes below and are never
        // frozen, so later registrations still succeed.
        for (String holder : new String[] {"net.minecraft.world.item.Items", "net.minecraft.world.level.block.Blocks",
                "net.minecraft.world.effect.MobEffects", "net.minecraft.sounds.SoundEvents", "net.minecraft.world.entity.EntityType",
                "net.minecraft.world.item.enchantment.Enchantments", "ewewukek.musketmod.Items",
                "net.minecraft.world.item.crafting.RecipeSerializer"}) {
            try {
                Class.forName(holder);
            } catch (ClassNotFoundException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }
}
