// Stand-in for the Bukkit server API (org.bukkit.plugin.Plugin): a plug-in installed on the server.
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    /** The configuration in the plug-in's folder, plugins/<name>/config.yml. */
    FileConfiguration getConfig();
}
