// Stand-in for the host (Minecraft 1.20.1): the outline buffer source, holding the outline colour.
package net.minecraft.client.renderer;

public class OutlineBufferSource implements MultiBufferSource {
    public int red = 255;
    public int green = 255;
    public int blue = 255;
    public int alpha = 255;

    public void m_109929_(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
