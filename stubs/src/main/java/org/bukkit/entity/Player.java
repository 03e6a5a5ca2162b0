// Stand-in for the Bukkit server API (org.bukkit.entity.Player): an online player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;

public interface Player {
    String getName();

    UUID getUniqueId();

    String getDisplayName();

    Location getLocation();

    World getWorld();

    GameMode getGameMode();

    /** The player that killed this one in its last death, or null. */
    Player getKiller();

    void sendMessage(String message);
}
