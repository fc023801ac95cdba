// Stand-in for the host (Minecraft 1.20.1): the item class of the firework rocket.
package net.minecraft.world.item;

public class FireworkRocketItem extends Item {
    public FireworkRocketItem(Item.Properties properties) {
        super(properties);
    }
}
