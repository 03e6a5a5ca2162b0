// Stand-in for the Factions plug-in's player record, read from what the admin writes in
// plugins/Factions/config.yml: players.<player name>.faction (none: Wilderness), .power and .powermax (0 where
// none is written).
package com.massivecraft.factions.entity;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class MPlayer {
    private final FileConfiguration config;
    private final String path;

    private MPlayer(FileConfiguration config, String path) {
        this.config = config;
        this.path = path;
    }

    public static MPlayer get(Player player) {
        return new MPlayer(Bukkit.getPluginManager().getPlugin("Factions").getConfig(), "players." + player.getName() + ".");
    }

    public Faction getFaction() {
        String name = config.getString(path + "faction");
        return new Faction(name == null ? "Wilderness" : name);
    }

    public double getPower() {
        return config.getDouble(path + "power");
    }

    public double getPowerMax() {
        return config.getDouble(path + "powermax");
    }

    /** The colour of the relation between the two players' factions: green for the same faction, else white. */
    public ChatColor getColorTo(MPlayer other) {
        return getFaction().getName().equals(other.getFaction().getName()) ? ChatColor.GREEN : ChatColor.WHITE;
    }
}
