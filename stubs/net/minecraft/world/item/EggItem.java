// Stand-in for the host (Minecraft 1.20.1): the item class of the egg.
package net.minecraft.world.item;

public class EggItem extends Item {
    public EggItem(Item.Properties properties) {
        super(properties);
    }
}
