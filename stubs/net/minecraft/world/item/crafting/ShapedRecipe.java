// Stand-in for the host (Minecraft 1.20.1): only the result-stack JSON reader of the shaped crafting recipe.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ShapedRecipe {
    /**
     * Forge's reader also applies a result's "nbt" field to the stack; here that field is ignored.
     */
    public static ItemStack m_151274_(JsonObject json) {
        ResourceLocation id = new ResourceLocation(GsonHelper.m_289747_(json, "item").getAsString());
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == null) throw new JsonSyntaxException("Unknown item '" + id + "'");
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        return new ItemStack(item, count);
    }
}
