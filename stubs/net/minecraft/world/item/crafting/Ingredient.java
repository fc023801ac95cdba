// Stand-in for the host (Minecraft 1.20.1) with Forge's hooks: items or tags a recipe slot accepts, from JSON ("type" via CraftingHelper) and the network.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.ClasspathResources;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.AbstractIngredient;

/**
 * Tag ingredients are resolved here by reading the classpath tag files afresh on each use,
 * following "#" references and honouring "replace". The game instead binds tags once when data
 * loads, and there a required entry naming an unknown item makes the whole tag fail. Here the
 * "required" field is never read, and an id the registry gives null for is skipped.
 */
public class Ingredient implements Predicate<ItemStack> {
    private final Ingredient.Value[] values;
    private ItemStack[] itemStacks;

    protected Ingredient(Stream<? extends Ingredient.Value> values) {
        this.values = values.toArray(Ingredient.Value[]::new);
    }

    private ItemStack[] items() {
        if (itemStacks == null) itemStacks = Arrays.stream(values).flatMap(v -> v.m_6223_().stream()).toArray(ItemStack[]::new);
        return itemStacks;
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (values.length == 0) return stack.m_41619_();
        for (ItemStack item : items()) if (stack.m_150930_(item.m_41720_())) return true;
        return false;
    }

    public void m_43923_(FriendlyByteBuf buf) {
        if (this instanceof AbstractIngredient) {
            CraftingHelper.write(buf, this);
            return;
        }
        ItemStack[] items = items();
        buf.m_130130_(items.length);
        for (ItemStack item : items) buf.m_130055_(item);
    }

    public JsonElement m_43942_() {
        if (values.length == 1) return values[0].m_6544_();
        JsonArray array = new JsonArray();
        for (Ingredient.Value value : values) array.add(value.m_6544_());
        return array;
    }

    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        if (size == -1) return CraftingHelper.getIngredient(buf.m_130281_(), buf);
        List<Ingredient.Value> values = new ArrayList<>();
        for (int i = 0; i < size; i++) values.add(new Ingredient.ItemValue(buf.m_130267_()));
        return new Ingredient(values.stream());
    }

    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        if (json.isJsonObject() && json.getAsJsonObject().has("type")) return CraftingHelper.getIngredient(json);
        if (json.isJsonObject()) return new Ingredient(Stream.of(valueFromJson(json.getAsJsonObject())));
        if (!json.isJsonArray()) throw new JsonSyntaxException("Expected item to be object or array of objects");
        JsonArray array = json.getAsJsonArray();
        if (array.isEmpty()) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
        List<Ingredient.Value> values = new ArrayList<>();
        for (JsonElement element : array) values.add(valueFromJson(element.getAsJsonObject()));
        return new Ingredient(values.stream());
    }

    private static Ingredient.Value valueFromJson(JsonObject json) {
        if (json.has("item") && json.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        if (json.has("item")) {
            ResourceLocation id = new ResourceLocation(json.get("item").getAsString());
            Item item = BuiltInRegistries.ITEM.get(id);
            if (item == null) throw new JsonSyntaxException("Unknown item '" + id + "'");
            return new Ingredient.ItemValue(new ItemStack(item));
        }
        if (json.has("tag"))
            return new Ingredient.TagValue(TagKey.m_203882_(ResourceKey.m_135788_(new ResourceLocation("item")), new ResourceLocation(json.get("tag").getAsString())));
        throw new JsonParseException("An ingredient entry needs either a tag or an item");
    }

    public interface Value {
        Collection<ItemStack> m_6223_();

        JsonObject m_6544_();
    }

    public static class ItemValue implements Ingredient.Value {
        private final ItemStack item;

        public ItemValue(ItemStack item) { this.item = item; }

        @Override public Collection<ItemStack> m_6223_() { return List.of(item); }

        @Override public JsonObject m_6544_() {
            JsonObject json = new JsonObject();
            json.addProperty("item", BuiltInRegistries.ITEM.m_7981_(item.m_41720_()).toString());
            return json;
        }
    }

    // Items of a tag, read from data/NAMESPACE/tags/items/PATH.json files on the classpath.
    public static class TagValue implements Ingredient.Value {
        private final TagKey<Item> tag;

        public TagValue(TagKey<Item> tag) { this.tag = tag; }

        @Override public Collection<ItemStack> m_6223_() {
            Set<Item> items = new LinkedHashSet<>();
            collect(tag.location(), items, new LinkedHashSet<>());
            return items.stream().map(ItemStack::new).toList();
        }

        private static void collect(ResourceLocation tag, Set<Item> items, Set<ResourceLocation> seen) {
            if (!seen.add(tag)) return;
            for (String text : ClasspathResources.read("data/" + tag.m_135827_() + "/tags/items/" + tag.m_135815_() + ".json")) {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                if (json.has("replace") && json.get("replace").getAsBoolean()) items.clear();
                for (JsonElement entry : json.getAsJsonArray("values")) {
                    String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                    if (id.startsWith("#")) collect(new ResourceLocation(id.substring(1)), items, seen);
                    else {
                        Item item = BuiltInRegistries.ITEM.get(new ResourceLocation(id));
                        if (item != null) items.add(item);
                    }
                }
            }
        }

        @Override public JsonObject m_6544_() {
            JsonObject json = new JsonObject();
            json.addProperty("tag", tag.location().toString());
            return json;
        }
    }
}
