// Stand-in for the host (Minecraft 1.20.1): a source of vertex buffers (draws nothing here).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
