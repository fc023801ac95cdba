// Stand-in for the host (Minecraft 1.20.1): chat text (literal or translatable) and its JSON form.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.Locale;
import net.minecraft.ChatFormatting;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent m_237119_() { return m_237113_(""); }

    class Serializer {
        public static String toJson(Component component) { return toTree((MutableComponent) component).toString(); }

        public static MutableComponent fromJson(String json) { return fromTree(JsonParser.parseString(json)); }

        private static JsonElement toTree(MutableComponent c) {
            JsonObject json = new JsonObject();
            if (c.key == null) json.addProperty("text", c.text);
            else {
                json.addProperty("translate", c.key);
                if (c.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : c.args)
                        with.add(arg instanceof MutableComponent m ? toTree(m) : new JsonPrimitive(String.valueOf(arg)));
                    json.add("with", with);
                }
            }
            // Only colour and italic are written here; Minecraft's serializer also writes bold,
            // underline, font and click or hover events.
            if (c.style.color != null) json.addProperty("color", c.style.color.name().toLowerCase(Locale.ROOT));
            if (c.style.italic != null) json.addProperty("italic", c.style.italic);
            if (!c.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component s : c.siblings) extra.add(toTree((MutableComponent) s));
                json.add("extra", extra);
            }
            return json;
        }

        private static MutableComponent fromTree(JsonElement element) {
            if (element.isJsonPrimitive()) return m_237113_(element.getAsString());
            // A JSON array throws here, while Minecraft reads its first element and appends the
            // rest as siblings.
            JsonObject json = element.getAsJsonObject();
            MutableComponent c;
            if (json.has("translate")) {
                JsonArray with = json.has("with") ? json.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++)
                    args[i] = with.get(i).isJsonPrimitive() ? with.get(i).getAsString() : fromTree(with.get(i));
                c = m_237110_(json.get("translate").getAsString(), args);
            } else c = m_237113_(json.has("text") ? json.get("text").getAsString() : "");
            Style style = Style.f_131099_;
            if (json.has("color")) style = style.m_131140_(ChatFormatting.valueOf(json.get("color").getAsString().toUpperCase(Locale.ROOT)));
            if (json.has("italic")) style = style.m_131155_(json.get("italic").getAsBoolean());
            c.m_6270_(style);
            if (json.has("extra")) for (JsonElement e : json.getAsJsonArray("extra")) c.siblings.add(fromTree(e));
            return c;
        }
    }
}
