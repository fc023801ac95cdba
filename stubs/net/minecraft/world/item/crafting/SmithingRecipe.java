// Stand-in for the host (Minecraft 1.20.1): a smithing table recipe (slots: template, base, addition).
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface SmithingRecipe extends Recipe<Container> {
}
