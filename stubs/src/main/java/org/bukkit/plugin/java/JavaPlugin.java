// Stand-in for the Bukkit server API (org.bukkit.plugin.java.JavaPlugin): a plug-in loaded from its jar. Its
// server, description and data folder (plugins/<name>/) are in place before the plug-in's own fields are set.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private final PluginClassLoader loader;
    private final File configFile;
    private final Logger logger = Logger.getAnonymousLogger();
    private FileConfiguration config;

    public JavaPlugin() {
        // A class loader of any other type fails this cast with ClassCastException; Bukkit throws
        // IllegalStateException.
        loader = (PluginClassLoader) getClass().getClassLoader();
        configFile = new File(loader.dataFolder, "config.yml");
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Records go to the console sender as "[LEVEL] [name] message"; Bukkit's
                // PluginLogger prefixes "[name] " and passes them to the server's logger.
                getServer().getConsoleSender().sendMessage("[" + record.getLevel() + "] [" + getDescription().getName() + "] "
                        + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return loader.server;
    }

    public File getDataFolder() {
        return loader.dataFolder;
    }

    public PluginDescriptionFile getDescription() {
        return loader.description;
    }

    public Logger getLogger() {
        return logger;
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder again, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        URL resource = loader.findResource("config.yml");
        if (resource != null) {
            YamlConfiguration defaults = new YamlConfiguration();
            try (Reader reader = new InputStreamReader(resource.openStream(), StandardCharsets.UTF_8)) {
                defaults.load(reader);
                config.setDefaults(defaults);
            } catch (IOException | InvalidConfigurationException e) {
                logger.log(Level.SEVERE, "Cannot load the jar's config.yml", e);
            }
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
        }
    }

    /** Copies the jar's config.yml into the data folder, where none is there yet. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        // A jar without config.yml gives an uncaught NullPointerException here; Bukkit's
        // saveResource throws IllegalArgumentException.
        try (InputStream in = loader.findResource("config.yml").openStream()) {
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml to " + configFile, e);
        }
    }
}
