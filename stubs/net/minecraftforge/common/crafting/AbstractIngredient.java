// Stand-in for the host (Forge): base of custom ingredient types.
package net.minecraftforge.common.crafting;

import java.util.stream.Stream;

import com.google.gson.JsonElement;

import net.minecraft.world.item.crafting.Ingredient;

public abstract class AbstractIngredient extends Ingredient {
    protected AbstractIngredient(Stream<? extends Ingredient.Value> values) {
        super(values);
    }

    public abstract boolean isSimple();

    public abstract IIngredientSerializer<? extends Ingredient> getSerializer();

    public abstract JsonElement m_43942_();
}
