// Stand-in for the host (Minecraft 1.20.1): the game renderer, holding the in-hand renderer.
package net.minecraft.client.renderer;

public class GameRenderer {
    public final ItemInHandRenderer f_109055_ = new ItemInHandRenderer();
}
