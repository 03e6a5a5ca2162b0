// Stand-in for the Bukkit server API (org.bukkit.configuration.InvalidConfigurationException): a file that is
// not a valid configuration.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) {
        super(message);
    }
}
