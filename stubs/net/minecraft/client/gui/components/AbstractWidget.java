// Stand-in for the host (Minecraft 1.20.1): a GUI widget with its message.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.message = message;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
