// Stand-in for the host (Minecraft 1.20.1): a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    final String text;
    final String key;
    final Object[] args;
    final List<Component> siblings = new ArrayList<>();
    Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        // Any format other than RESET is stored here as the colour, so ITALIC or BOLD becomes a
        // colour, unlike Minecraft, where such a format sets its own style flag.
        return m_6270_(format == ChatFormatting.RESET ? Style.f_131099_ : style.m_131140_(format));
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : translate());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    private String translate() {
        String format = Language.getInstance().getOrDefault(key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int next = 0, end = 0;
        while (m.find()) {
            out.append(format, end, m.start());
            end = m.end();
            if (m.group(2).equals("%")) out.append('%');
            else if (!m.group(2).equals("s")) return key;
            else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) return key;
                out.append(args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]));
            }
        }
        return out.append(format.substring(end)).toString();
    }

    @Override public String toString() { return getString(); }
}
