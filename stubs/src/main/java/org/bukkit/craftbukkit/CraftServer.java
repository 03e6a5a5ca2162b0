// Stand-in for the Minecraft server (CraftBukkit), not a rebuild of it: it runs in a server folder, installs
// the outside plug-ins whose folders are in plugins/ (Vault, Factions, mcMMO, Duel), loads and enables each
// plug-in jar there, and fires the events the plug-ins listen to as players join, chat, type commands and die.
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.entity.OnlinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

public class CraftServer implements Server {
    private static final String[] OUTSIDE_PLUGINS = {"Vault", "Factions", "mcMMO", "Duel"};
    /** Minecraft releases (the Bukkit version up to its '-') and the CraftBukkit package of their players. */
    private static final String[][] PACKAGES = {{"1\\.8(\\.0)?", "v1_8_R1"}, {"1\\.8\\.3", "v1_8_R2"},
            {"1\\.8\\.[4-8]", "v1_8_R3"}, {"1\\.9(\\.0|\\.2)?", "v1_9_R1"}, {"1\\.9\\.4", "v1_9_R2"}, {"1\\.10(\\.\\d)?", "v1_10_R1"}};

    private final File folder;
    private final String bukkitVersion;
    private final String chatFormat;
    private final PrintStream out;
    private final ConsoleCommandSender console;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    private final Map<String, OnlinePlayer> players = new LinkedHashMap<String, OnlinePlayer>();

    /** A server in the folder, of the Bukkit version (such as 1.8.8-R0.1-SNAPSHOT), printing its console to out. */
    public CraftServer(File folder, String bukkitVersion, String chatFormat, PrintStream out) {
        this.folder = folder;
        this.bukkitVersion = bukkitVersion;
        this.chatFormat = chatFormat;
        this.out = out;
        console = out::println;
        Bukkit.setServer(this);
    }

    @Override
    public String getBukkitVersion() {
        return bukkitVersion;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public void start() throws IOException, InvalidConfigurationException, ReflectiveOperationException {
        File pluginsFolder = new File(folder, "plugins");
        for (String name : OUTSIDE_PLUGINS) {
            File pluginFolder = new File(pluginsFolder, name);
            if (pluginFolder.isDirectory()) {
                FileConfiguration config = YamlConfiguration.loadConfiguration(new File(pluginFolder, "config.yml"));
                pluginManager.addPlugin(name, () -> config);
            }
        }
        if (pluginManager.getPlugin("Vault") != null) {
            servicesManager.register(Economy.class, new Economy());
        }
        File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            JavaPlugin plugin = new PluginClassLoader(jar, this, pluginsFolder).loadPlugin();
            pluginManager.addPlugin(plugin.getDescription().getName(), plugin);
            plugins.add(plugin);
        }
        for (JavaPlugin plugin : plugins) {
            plugin.onEnable();
        }
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    /** A player joins, in world "world", survival: a CraftPlayer of the package that the version maps to. */
    public OnlinePlayer join(String name) throws ReflectiveOperationException {
        OnlinePlayer player = new OnlinePlayer(name, out);
        String release = bukkitVersion.split("-")[0];
        for (String[] releases : PACKAGES) {
            if (release.matches(releases[0])) {
                player = (OnlinePlayer) Class.forName("org.bukkit.craftbukkit." + releases[1] + ".entity.CraftPlayer")
                        .getConstructor(String.class, PrintStream.class).newInstance(name, out);
                break;
            }
        }
        players.put(name, player);
        console.sendMessage("UUID of player " + name + " is " + player.getUniqueId());
        return player;
    }

    /** The online player of that name, or null. */
    public OnlinePlayer getPlayer(String name) {
        return players.get(name);
    }

    /** A line the player typed: a command where it starts with '/', else a chat line to every online player. */
    public void chat(OnlinePlayer player, String line) {
        if (line.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                player.sendMessage("Unknown command. Type \"/help\" for help.");
            }
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line, chatFormat, new LinkedHashSet<Player>(players.values()));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            String text = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
            for (Player recipient : event.getRecipients()) {
                recipient.sendMessage(text);
            }
            console.sendMessage(text);
        }
    }

    /** The player dies, killed by the other player where there is one (else null). */
    public void kill(OnlinePlayer player, OnlinePlayer killer) {
        player.setKiller(killer);
        console.sendMessage(player.getName() + (killer == null ? " died" : " was slain by " + killer.getName()));
        pluginManager.callEvent(new PlayerDeathEvent(player));
    }
}
