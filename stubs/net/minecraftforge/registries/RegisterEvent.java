// Stand-in for the host (Forge): fired on the mod bus once per registry so mods add their entries (the start fires it).
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public IForgeRegistry<?> getForgeRegistry() {
        return registry;
    }

    // Registers the supplied value when this event is for the given registry.
    public <T> void register(IForgeRegistry<T> target, ResourceLocation name, Supplier<T> valueSupplier) {
        if (target == registry) target.register(name, valueSupplier.get());
    }
}
