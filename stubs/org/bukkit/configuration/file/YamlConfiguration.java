// Stand-in for the Bukkit server API: a YAML configuration read from a file and written back as text (snakeyaml).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private final Map<Object, Object> root = new LinkedHashMap<>();

    /** A missing or unreadable file gives an empty configuration, with the error logged. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (InputStream in = new FileInputStream(file)) {
            Object data = new Yaml().load(in);
            if (data instanceof Map<?, ?> map) config.root.putAll((Map<Object, Object>) map);
        } catch (Exception e) {
            Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
        }
        return config;
    }

    /** The configuration in YAML block style; empty text for an empty configuration. */
    public String saveToString() {
        if (root.isEmpty()) return "";
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options).dump(root);
    }
}
