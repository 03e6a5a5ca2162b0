// Stand-in for the Bukkit server API (org.bukkit.event.Listener): a class with event methods.
package org.bukkit.event;

public interface Listener {
}
