// Stand-in for the host (Minecraft 1.20.1): the item class of splash and lingering potions.
package net.minecraft.world.item;

public class ThrowablePotionItem extends Item {
    public ThrowablePotionItem(Item.Properties properties) {
        super(properties);
    }
}
