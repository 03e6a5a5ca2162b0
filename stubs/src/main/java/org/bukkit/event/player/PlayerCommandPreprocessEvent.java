// Stand-in for the Bukkit server API (org.bukkit.event.player.PlayerCommandPreprocessEvent): a command line
// ("/...") a player typed, before the server runs it.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent {
    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player, message);
    }
}
