// Stand-in for NeoForge's config spec: values read from a TOML file with night-config, missing keys
// written with their defaults and comments. A value read before loading throws IllegalStateException.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ModConfigSpec {

    private final List<ConfigValue<?>> values = new ArrayList<>();
    private volatile CommentedConfig config;

    public void load(Path file) {
        CommentedFileConfig loaded = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().build();
        loaded.load();
        for (ConfigValue<?> value : values) {
            // This fills only keys the file lacks. A value of the wrong type stays as read, and
            // get returns it unchecked, whereas NeoForge's spec resets such a value to its
            // default.
            if (loaded.add(value.path, value.defaultValue)) {
                loaded.setComment(value.path, value.comment);
            }
        }
        loaded.save();
        config = loaded;
    }

    public static class Builder {

        private final ModConfigSpec spec = new ModConfigSpec();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(this, path, defaultValue);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return new ConfigValue<>(this, path, defaultValue);
        }

        public ModConfigSpec build() { return spec; }
    }

    public static class ConfigValue<T> {

        private final ModConfigSpec spec;
        private final String path;
        private final T defaultValue;
        private final String comment;

        ConfigValue(Builder builder, String path, T defaultValue) {
            this.spec = builder.spec;
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = builder.comment;
            builder.comment = null;
            spec.values.add(this);
        }

        public T get() {
            if (spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return spec.config.get(path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {

        BooleanValue(Builder builder, String path, boolean defaultValue) {
            super(builder, path, defaultValue);
        }
    }
}
