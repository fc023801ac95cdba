/*
 * Registers the single recipe serializer for the rocket musket smithing recipe in the
 * flintlockrockets namespace, through a deferred register whose entry is created only once
 * register has attached it to the mod event bus.
 */
package net.daldefen.flintlockrockets.registry;

import net.daldefen.flintlockrockets.recipe.RocketMusketSmithingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipeSerializers {
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "flintlockrockets");

    /**
     * The constructor reference is the supplier, so a new Serializer is built only when the
     * registry event fires.
     */
    public static final RegistryObject<RecipeSerializer<?>> ROCKET_MUSKET_SMITHING =
            RECIPE_SERIALIZERS.register("rocket_musket_smithing", RocketMusketSmithingRecipe.Serializer::new);

    public static void register(IEventBus bus) {
        RECIPE_SERIALIZERS.register(bus);
    }
}
