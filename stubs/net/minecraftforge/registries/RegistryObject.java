// Stand-in for the host (Forge): a reference to a registry entry, filled once the entry is registered.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private T value;

    RegistryObject(ResourceLocation name) {
        this.name = name;
    }

    // An entry the host creates itself (e.g. Forge's own attributes), present from the start.
    public static <T> RegistryObject<T> bound(ResourceLocation name, T value) {
        RegistryObject<T> object = new RegistryObject<>(name);
        object.value = value;
        return object;
    }

    void bind(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }

    public ResourceLocation getId() {
        return name;
    }
}
