// Stand-in for the host (Forge): the loading context of the mod being constructed (configs, extension points).
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    /**
     * Only one context exists at a time, and begin replaces it; Forge instead keeps a thread-local
     * context that is never null, while get() here gives null until begin runs.
     */
    private static ModLoadingContext current;

    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    private ModLoadingContext(String modId) {
        this.modId = modId;
    }

    public static ModLoadingContext get() {
        return current;
    }

    public static ModLoadingContext begin(String modId) {
        current = new ModLoadingContext(modId);
        return current;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, modId));
    }

    public <T extends Record & IExtensionPoint<T>> void registerExtensionPoint(Class<? extends T> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }

    @SuppressWarnings("unchecked")
    public <T> T getExtensionPoint(Class<T> point) {
        Supplier<?> extension = extensionPoints.get(point);
        return extension == null ? null : (T) extension.get();
    }

    // Loads every registered config from dir (the start passes Path.of("config")).
    public void loadConfigs(Path dir) {
        for (ModConfig config : configs) config.load(dir);
    }
}
