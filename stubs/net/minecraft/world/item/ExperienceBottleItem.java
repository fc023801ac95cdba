// Stand-in for the host (Minecraft 1.20.1): the item class of the bottle o' enchanting.
package net.minecraft.world.item;

public class ExperienceBottleItem extends Item {
    public ExperienceBottleItem(Item.Properties properties) {
        super(properties);
    }
}
