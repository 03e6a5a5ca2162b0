// Stand-in for the server's plug-in class loader: loads one plug-in from its jar and hands the plug-in its
// server, description and data folder as it is constructed.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.plugin.PluginDescriptionFile;

public class PluginClassLoader extends URLClassLoader {
    final Server server;
    final PluginDescriptionFile description;
    final File dataFolder;

    public PluginClassLoader(File jar, Server server, File pluginsFolder) throws IOException, InvalidConfigurationException {
        super(new URL[] {jar.toURI().toURL()}, PluginClassLoader.class.getClassLoader());
        this.server = server;
        URL yml = findResource("plugin.yml");
        // Missing plugin.yml throws InvalidConfigurationException; Bukkit throws
        // InvalidDescriptionException.
        if (yml == null) {
            throw new InvalidConfigurationException(jar + " has no plugin.yml");
        }
        try (Reader reader = new InputStreamReader(yml.openStream(), StandardCharsets.UTF_8)) {
            description = new PluginDescriptionFile(reader);
        }
        dataFolder = new File(pluginsFolder, description.getName());
    }

    public JavaPlugin loadPlugin() throws ReflectiveOperationException {
        // A main class not extending JavaPlugin fails this cast; Bukkit throws
        // InvalidPluginException.
        return (JavaPlugin) loadClass(description.getMain()).getDeclaredConstructor().newInstance();
    }
}
