// Stand-in for the host (Minecraft 1.20.1): vanilla minecraft:crafting_shapeless, its ingredients in any order.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, ItemStack result, List<Ingredient> ingredients) {
        this.id = id;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++)
            if (!container.m_8020_(i).m_41619_()) inputs.add(container.m_8020_(i));
        return inputs.size() == ingredients.size() && match(inputs, new boolean[inputs.size()], 0);
    }

    private boolean match(List<ItemStack> inputs, boolean[] used, int ingredient) {
        if (ingredient == ingredients.size()) return true;
        for (int i = 0; i < inputs.size(); i++) {
            if (used[i] || !ingredients.get(ingredient).test(inputs.get(i))) continue;
            used[i] = true;
            if (match(inputs, used, ingredient + 1)) return true;
            used[i] = false;
        }
        return false;
    }

    @Override public ItemStack m_5874_(Container container, RegistryAccess registryAccess) { return result.m_41777_(); }
    @Override public ItemStack m_8043_(RegistryAccess registryAccess) { return result; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return RecipeSerializer.SHAPELESS_RECIPE; }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        @Override
        public ShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
            List<Ingredient> ingredients = new ArrayList<>();
            for (JsonElement element : GsonHelper.m_289747_(json, "ingredients").getAsJsonArray()) ingredients.add(Ingredient.m_43917_(element));
            if (ingredients.isEmpty()) throw new JsonParseException("No ingredients for shapeless recipe");
            if (ingredients.size() > 9) throw new JsonParseException("Too many ingredients for shapeless recipe");
            return new ShapelessRecipe(id, ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result")), ingredients);
        }

        /**
         * The game's network form also carries the recipe's "group" and crafting book "category"
         * ahead of the ingredients. The JSON reader here ignores both, and this network form has
         * neither.
         */
        @Override
        public ShapelessRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            List<Ingredient> ingredients = new ArrayList<>();
            for (int i = buf.m_130242_(); i > 0; i--) ingredients.add(Ingredient.m_43940_(buf));
            return new ShapelessRecipe(id, buf.m_130267_(), ingredients);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapelessRecipe recipe) {
            buf.m_130130_(recipe.ingredients.size());
            for (Ingredient ingredient : recipe.ingredients) ingredient.m_43923_(buf);
            buf.m_130055_(recipe.result);
        }
    }
}
