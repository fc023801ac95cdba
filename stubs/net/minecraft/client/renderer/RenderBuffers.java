// Stand-in for the host (Minecraft 1.20.1): the client's buffer sources.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final OutlineBufferSource outlineBufferSource = new OutlineBufferSource();

    public OutlineBufferSource m_110109_() {
        return outlineBufferSource;
    }
}
