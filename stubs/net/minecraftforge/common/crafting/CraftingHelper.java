// Stand-in for the host (Forge): the custom ingredient types by id, for JSON and network (de)serialization.
package net.minecraftforge.common.crafting;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;

public class CraftingHelper {
    private static final Map<ResourceLocation, IIngredientSerializer<?>> ingredients = new HashMap<>();

    public static <T extends Ingredient> IIngredientSerializer<T> register(ResourceLocation key, IIngredientSerializer<T> serializer) {
        if (ingredients.containsKey(key)) throw new IllegalStateException("Duplicate recipe ingredient serializer: " + key);
        if (ingredients.containsValue(serializer)) throw new IllegalStateException("Duplicate recipe ingredient serializer: " + key + " " + serializer);
        ingredients.put(key, serializer);
        return serializer;
    }

    public static ResourceLocation getID(IIngredientSerializer<?> serializer) {
        for (Map.Entry<ResourceLocation, IIngredientSerializer<?>> entry : ingredients.entrySet()) {
            if (entry.getValue() == serializer) return entry.getKey();
        }
        return null;
    }

    // An ingredient object with a "type" field, parsed by the serializer registered for that type.
    public static Ingredient getIngredient(JsonElement json) {
        // Arrays and objects without a "type" field are rejected here, unlike Forge, which parses
        // an array as a compound ingredient and a typeless object as a vanilla item or tag
        // ingredient.
        if (json == null || !json.isJsonObject()) throw new JsonSyntaxException("Expected ingredient to be an object");
        JsonObject obj = json.getAsJsonObject();
        if (!obj.has("type")) throw new JsonSyntaxException("Ingredient has no type");
        ResourceLocation type = new ResourceLocation(obj.get("type").getAsString());
        IIngredientSerializer<?> serializer = ingredients.get(type);
        if (serializer == null) throw new JsonSyntaxException("Unknown ingredient type: " + type);
        return serializer.parse(obj);
    }

    public static Ingredient getIngredient(ResourceLocation type, FriendlyByteBuf buffer) {
        IIngredientSerializer<?> serializer = ingredients.get(type);
        if (serializer == null) throw new IllegalArgumentException("Can not deserialize unknown Ingredient type: " + type);
        return serializer.parse(buffer);
    }

    // Writes the custom-ingredient marker (-1 where vanilla writes its item count), the type id, then the serializer's data.
    @SuppressWarnings("unchecked")
    public static <T extends Ingredient> void write(FriendlyByteBuf buffer, T ingredient) {
        IIngredientSerializer<T> serializer = (IIngredientSerializer<T>) ((AbstractIngredient) ingredient).getSerializer();
        ResourceLocation key = getID(serializer);
        if (key == null) throw new IllegalArgumentException("Tried to serialize unregistered Ingredient: " + ingredient + " " + serializer);
        buffer.m_130130_(-1);
        buffer.m_130085_(key);
        serializer.write(buffer, ingredient);
    }
}
