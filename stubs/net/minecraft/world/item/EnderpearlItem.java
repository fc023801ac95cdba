// Stand-in for the host (Minecraft 1.20.1): the item class of the ender pearl.
package net.minecraft.world.item;

public class EnderpearlItem extends Item {
    public EnderpearlItem(Item.Properties properties) {
        super(properties);
    }
}
