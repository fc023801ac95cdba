/*
 * Defines a recipe ingredient that matches an Items.f_42690_ stack only when
 * EnchantmentHelper.m_44831_() lists Enchantments.f_44990_ for it, while its displayed items are a
 * plain stack of that item. One shared INSTANCE is used everywhere: the serializer returns it for
 * any JSON or buffer and writes nothing, and the JSON form holds only the type id.
 */
package net.daldefen.flintlockrockets.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.stream.Stream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.crafting.AbstractIngredient;
import net.minecraftforge.common.crafting.IIngredientSerializer;

public class FlameBookIngredient extends AbstractIngredient {
    public static final FlameBookIngredient INSTANCE = new FlameBookIngredient();
    public static final IIngredientSerializer<FlameBookIngredient> SERIALIZER = new Serializer();

    private FlameBookIngredient() { super(Stream.of(new Ingredient.ItemValue(new ItemStack(Items.f_42690_)))); }

    /**
     * A null stack gives false; the item check runs first, so the enchantment map is read only for
     * matching items.
     */
    @Override public boolean test(ItemStack s) { return s != null && s.m_150930_(Items.f_42690_) && EnchantmentHelper.m_44831_(s).containsKey(Enchantments.f_44990_); }
    /**
     * Returning false tells Forge this ingredient cannot be matched by item alone and needs the
     * per-stack test.
     */
    @Override public boolean isSimple() { return false; }
    @Override public IIngredientSerializer<? extends Ingredient> getSerializer() { return SERIALIZER; }

    @Override public JsonElement m_43942_() {
        JsonObject json = new JsonObject(); json.addProperty("type", "flintlockrockets:flame_book"); return json;
    }

    private static class Serializer implements IIngredientSerializer<FlameBookIngredient> {
        public FlameBookIngredient parse(FriendlyByteBuf b) { return INSTANCE; }
        public FlameBookIngredient parse(JsonObject j) { return INSTANCE; }
        public void write(FriendlyByteBuf b, FlameBookIngredient i) {}
    }
}
