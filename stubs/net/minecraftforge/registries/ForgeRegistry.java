// Stand-in for the host (Forge): a Forge registry view over a vanilla Registry.
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> registry;

    ForgeRegistry(Registry<V> registry) {
        this.registry = registry;
    }

    @Override
    public void register(ResourceLocation key, V value) {
        // Unlike Forge, there is no lock check, so registering after the registry freezes still
        // succeeds.
        registry.register(key, value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return registry.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return registry.m_7981_(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return registry.keySet();
    }
}
