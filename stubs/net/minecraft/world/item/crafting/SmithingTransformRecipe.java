// Stand-in for the host (Minecraft 1.20.1): smithing that turns the base into the result item, keeping the base's tag.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Abstract here, unlike the game's concrete class, so the serializer (m_7707_) is left to a
 * subclass.
 */
public abstract class SmithingTransformRecipe implements SmithingRecipe {
    private final ResourceLocation id;
    private final Ingredient template;
    private final Ingredient base;
    private final Ingredient addition;
    private final ItemStack result;

    public SmithingTransformRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        this.id = id;
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return template.test(container.m_8020_(0)) && base.test(container.m_8020_(1)) && addition.test(container.m_8020_(2));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        ItemStack stack = result.m_41777_();
        CompoundTag tag = container.m_8020_(1).m_41783_();
        if (tag != null) stack.m_41751_(tag.m_6426_());
        return stack;
    }

    @Override public ItemStack m_8043_(RegistryAccess registryAccess) { return result; }

    @Override public ResourceLocation m_6423_() { return id; }
}
