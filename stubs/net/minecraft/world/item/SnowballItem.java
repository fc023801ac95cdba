// Stand-in for the host (Minecraft 1.20.1): the item class of the snowball.
package net.minecraft.world.item;

public class SnowballItem extends Item {
    public SnowballItem(Item.Properties properties) {
        super(properties);
    }
}
