/*
 * Starts the chat plugin. onEnable registers a chat listener chosen by server version, fills in
 * default config values and loads the per-player data.yml that the listener reads and updates.
 * onDisable writes data.yml and the config back. The listeners share the data field and the
 * dataloaded flag, and they call LoadData and SaveData directly.
 */
package me.pug2971.Chat;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import v1_10_R1.ChatEvents;

public class Main extends JavaPlugin {

    public File datafile = new File(this.getDataFolder(), "data.yml");
    public FileConfiguration data = YamlConfiguration.loadConfiguration(datafile);
    /**
     * Matched by substring in RegisterEvents; for example "1.10.2-R0.1-SNAPSHOT" contains "1.10.2"
     * and so selects the v1_10_R1 listener.
     */
    public String version = getServer().getBukkitVersion();
    // false while data.yml can't be read: it is then not saved over
    public boolean dataloaded = false;

    public void onEnable() {
        getLogger().log(Level.INFO, getDescription().getName() + ChatColor.GREEN + " v" + getDescription().getVersion() + " has been enabled!");
        RegisterEvents();
        saveDefaultConfig();
        CheckConfig();
        LoadData();
    }

    public void onDisable() {
        SaveData();
        saveConfig();
        getLogger().log(Level.INFO, getDescription().getName() + " v" + getDescription().getVersion() + " has been disabled!");
    }

    public void RegisterEvents() {
        // Each check is a separate if, so a version string that matches none of them registers no
        // chat listener. 1.9.2 and 1.9/1.9.0 share the v1_9_R1 listener.
        if (version.contains("1.10-") || version.contains("1.10.0") || version.contains("1.10.2")) {
            getServer().getPluginManager().registerEvents(new ChatEvents(this), this);
        }
        if (version.contains("1.9.4")) {
            getServer().getPluginManager().registerEvents(new v1_9_R2.ChatEvents(this), this);
        }
        if (version.contains("1.9.2")) {
            getServer().getPluginManager().registerEvents(new v1_9_R1.ChatEvents(this), this);
        }
        if (version.contains("1.9-") || version.contains("1.9.0")) {
            getServer().getPluginManager().registerEvents(new v1_9_R1.ChatEvents(this), this);
        }
        if (version.contains("1.8.8") || version.contains("1.8.7")) {
            getServer().getPluginManager().registerEvents(new v1_8_R3.ChatEvents(this), this);
        }
        if (version.contains("1.8.3")) {
            getServer().getPluginManager().registerEvents(new v1_8_R2.ChatEvents(this), this);
        }
        if (version.contains("1.8-") || version.contains("1.8.0")) {
            getServer().getPluginManager().registerEvents(new v1_8_R1.ChatEvents(this), this);
        }
    }

    public void SaveData() {
        if (!dataloaded) {
            return;
        }
        try {
            // A failed write is only printed; the in-memory data is kept as it was.
            data.save(datafile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void LoadData() {
        if (datafile.exists()) {
            try {
                // The explicit load re-reads the same file and is the call that throws on an
                // unreadable or malformed file, which leaves dataloaded false.
                data = YamlConfiguration.loadConfiguration(datafile);
                data.load(datafile);
                dataloaded = true;
            } catch (IOException | InvalidConfigurationException e) {
                e.printStackTrace();
                dataloaded = false;
            }
        } else {
            try {
                // With no file on disk, the data currently held is written out to create it, and
                // saving is then enabled.
                data.save(datafile);
                dataloaded = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void CheckConfig() {
        // These nine feature keys must exist under active. duel is not among them, so it only
        // shows if someone sets it in the config by hand.
        String[] list = "balance,factions,factionpower,mcmmo,kills,deaths,world,cords,gamemode".split(",");
        if (getConfig().get("format") == null) {
            // The format section is created only when it is missing, and only with a balance
            // label; every other feature uses the listener's built-in label.
            getConfig().createSection("format");
            ConfigurationSection format = getConfig().getConfigurationSection("format");
            format.set("balance", "&6Balance: &b");
        }
        if (getConfig().get("active") == null) {
            getConfig().createSection("active");
        }
        ConfigurationSection active = getConfig().getConfigurationSection("active");
        for (String s : list) {
            // Missing or empty entries become false, so the listener's getBoolean checks see an
            // explicit off value.
            if (active.getString(s) == null) {
                active.set(s, false);
            }
            if (active.getString(s).equals("")) {
                active.set(s, false);
            }
        }
        saveConfig();
    }
}
