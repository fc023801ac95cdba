// Stand-in for the host (Minecraft 1.20.1): a multi-line text box holding its value.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends AbstractWidget {
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;
    private Consumer<String> valueListener = value -> {};

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
    }

    /**
     * No check here; Minecraft throws IllegalArgumentException for a negative limit.
     */
    public void m_239313_(int characterLimit) {
        this.characterLimit = characterLimit;
    }

    public void m_239273_(Consumer<String> valueListener) {
        this.valueListener = valueListener;
    }

    public void m_240159_(String value) {
        this.value = value.length() > characterLimit ? value.substring(0, characterLimit) : value;
        valueListener.accept(this.value);
    }

    public String m_239249_() {
        return value;
    }
}
