// Stand-in for NeoForge's ModConfigSpec: defines values, loads and corrects a TOML file with night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load(Path file) {
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build()) {
            config.load();
            values.forEach(value -> value.read(config.get(value.path)));
            // Rewritten from scratch so the file holds every value, in definition order, with its comment.
            config.clear();
            config.clearComments();
            for (ConfigValue<?> value : values) {
                config.set(value.path, value.value);
                if (!value.comment.isEmpty()) {
                    config.setComment(value.path, String.join("\n", value.comment));
                }
            }
            config.save();
        }
        loaded = true;
    }

    public void unload() {
        loaded = false;
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final List<String> comment;
        private final Function<Object, T> reader;
        private ModConfigSpec spec;
        private T value;

        private ConfigValue(String path, T defaultValue, List<String> comment, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.reader = reader;
            this.value = defaultValue;
        }

        private void read(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            value = read == null ? defaultValue : read;
        }

        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Config value " + path + " read before the config was loaded");
            }
            return value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private IntValue(String path, int defaultValue, int min, int max, List<String> comment) {
            // A value that is not an integer, or is out of range, falls back to the default here.
            // NeoForge instead clamps an out-of-range number to the nearest bound.
            super(path, defaultValue, comment, raw -> (raw instanceof Integer || raw instanceof Long)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max
                    ? ((Number) raw).intValue() : null);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> pendingComment = List.of();

        public Builder comment(String... lines) {
            pendingComment = List.of(lines);
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            List<String> comment = new ArrayList<>(takeComment());
            comment.add("Range: " + min + " ~ " + max);
            return add(new IntValue(path, defaultValue, min, max, comment));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            // The new-element supplier is ignored here. NeoForge keeps it for adding list entries
            // in its config screen.
            return add(new ConfigValue<>(path, defaultValue, takeComment(),
                    raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator)
                            ? (List<? extends T>) list : null));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private List<String> takeComment() {
            List<String> comment = pendingComment;
            pendingComment = List.of();
            return comment;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }
}
