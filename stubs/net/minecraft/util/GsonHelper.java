// Stand-in for the host (Minecraft 1.20.1): JSON member access with errors and defaults.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    public static JsonElement m_289747_(JsonObject json, String member) {
        JsonElement element = json.get(member);
        if (element == null || element.isJsonNull()) throw new JsonSyntaxException("Missing " + member);
        return element;
    }

    public static JsonObject m_13930_(JsonObject json, String member) {
        JsonElement element = m_289747_(json, member);
        if (!element.isJsonObject()) throw new JsonSyntaxException("Expected " + member + " to be a JsonObject, was " + element);
        return element.getAsJsonObject();
    }

    public static boolean m_13855_(JsonObject json, String member, boolean fallback) {
        JsonElement element = json.get(member);
        if (element == null) return fallback;
        // A string or number throws here, while Minecraft accepts any JSON primitive and reads it
        // with Gson's getAsBoolean.
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean())
            throw new JsonSyntaxException("Expected " + member + " to be a Boolean, was " + element);
        return element.getAsBoolean();
    }
}
