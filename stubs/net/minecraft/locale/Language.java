// Stand-in for the host (Minecraft 1.20.1): the en_us translations of every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.ClasspathResources;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            // Unlike the real default language, which reads only vanilla's file, this merges every
            // namespace's en_us file.
            for (Map.Entry<String, String> file : ClasspathResources.find("assets", p -> p.matches("assets/[^/]+/lang/en_us\\.json")))
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(file.getValue()).getAsJsonObject().entrySet())
                    instance.entries.put(e.getKey(), e.getValue().getAsString());
        }
        return instance;
    }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
}
