// Stand-in for the host (Minecraft 1.20.1): loads data/*/recipes/*.json from the classpath through the serializer of each "type", by id.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ClasspathResources;
import net.minecraft.util.GsonHelper;

public class RecipeManager {
    private static final Pattern RECIPE_FILE = Pattern.compile("data/([^/]+)/recipes/(.+)\\.json");
    private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();

    /**
     * The game reloads recipes from data packs and skips any whose Forge "conditions" fail. This
     * reads only classpath files, checks no conditions and reports a failed recipe on standard
     * error rather than the log.
     */
    public void load() {
        byId.clear();
        for (Map.Entry<String, String> file : ClasspathResources.find("data", path -> RECIPE_FILE.matcher(path).matches())) {
            Matcher m = RECIPE_FILE.matcher(file.getKey());
            m.matches();
            ResourceLocation id = new ResourceLocation(m.group(1), m.group(2));
            try {
                JsonObject json = JsonParser.parseString(file.getValue()).getAsJsonObject();
                String type = GsonHelper.m_289747_(json, "type").getAsString();
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(new ResourceLocation(type));
                if (serializer == null) throw new JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
                byId.put(id, serializer.m_6729_(id, json));
            } catch (RuntimeException e) {
                System.err.println("Parsing error loading recipe " + id + ": " + e);
            }
        }
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    public Collection<Recipe<?>> getRecipes() { return byId.values(); }
}
