// Stand-in for the host (Forge): a config spec (paths, defaults, comments, validation) bound to a night-config file.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    // Binds the spec to a loaded config: missing or invalid entries get their corrected value, and the file is saved when anything changed.
    public void setConfig(CommentedConfig config) {
        this.config = config;
        boolean changed = false;
        // Only entries named by the spec are checked, so keys the spec does not define stay in the
        // file, whereas Forge removes them while correcting.
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            Object corrected = value.correct(raw);
            if (corrected != raw) {
                config.set(value.path, corrected);
                changed = true;
            }
            if (value.comment != null) config.setComment(value.path, value.comment);
            value.clearCache();
        }
        if (changed) save();
    }

    public void save() {
        if (config instanceof FileConfig file) file.save();
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            String text = (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
            return add(new IntValue(path(path), text, defaultValue,
                    raw -> raw instanceof Number n && n.intValue() >= min && n.intValue() <= max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(path), comment, defaultValue, raw -> raw instanceof List<?>) {
                @Override
                Object correct(Object raw) {
                    if (!(raw instanceof List<?> list)) return new ArrayList<>(defaultValue);
                    if (list.stream().allMatch(elementValidator)) return raw;
                    return new ArrayList<>(list.stream().filter(elementValidator).toList());
                }
            });
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
            for (ConfigValue<?> value : values) value.spec = spec;
            return spec;
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final String comment;
        private final T defaultValue;
        private final Predicate<Object> validator;
        ForgeConfigSpec spec;
        private T cached;

        ConfigValue(List<String> path, String comment, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        Object correct(Object raw) {
            return validator.test(raw) ? raw : defaultValue;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            if (cached == null) cached = convert(spec.config.getOrElse(path, defaultValue));
            return cached;
        }

        public void set(T value) {
            spec.config.set(path, value);
            cached = null;
        }

        public void save() {
            spec.save();
        }

        public void clearCache() {
            cached = null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, Predicate<Object> validator) {
            super(path, comment, defaultValue, validator);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }
}
