// Stand-in for the Bukkit server API (org.bukkit.configuration.file.YamlConfiguration): a configuration in
// YAML, read and written through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Collections;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Unlike Bukkit's class, which logs a failed load through the server logger, this stub prints the
 * failure to standard error.
 */
public class YamlConfiguration extends FileConfiguration {
    /** The file's configuration; an empty one where the file is missing or can't be read. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.load(file);
            } catch (IOException | InvalidConfigurationException e) {
                System.err.println("Cannot load " + file + ": " + e.getMessage());
            }
        }
        return config;
    }

    @Override
    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        Object content;
        try {
            content = new Yaml().load(reader);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (content != null && !(content instanceof Map)) {
            throw new InvalidConfigurationException("the top level is not a map of keys");
        }
        read(content == null ? Collections.emptyMap() : (Map<?, ?>) content);
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Unlike Bukkit's class, this stub writes no header comment above the keys.
        return new Yaml(options).dump(toMap());
    }
}
