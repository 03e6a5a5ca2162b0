// Stand-in for CraftBukkit's player (v1_9_R1): the player class of a server of that version.
package org.bukkit.craftbukkit.v1_9_R1.entity;

import java.io.PrintStream;

import org.bukkit.craftbukkit.entity.OnlinePlayer;

public class CraftPlayer extends OnlinePlayer {
    public CraftPlayer(String name, PrintStream out) {
        super(name, out);
    }
}
