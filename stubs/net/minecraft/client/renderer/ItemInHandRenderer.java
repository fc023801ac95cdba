// Stand-in for the host (Minecraft 1.20.1): first-person item renderer with its equip heights.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
    public float f_109302_;
    public float f_109303_;
}
