// Stand-in for CraftBukkit's player (v1_8_R3): the player class of a server of that version.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.io.PrintStream;

import org.bukkit.craftbukkit.entity.OnlinePlayer;

public class CraftPlayer extends OnlinePlayer {
    public CraftPlayer(String name, PrintStream out) {
        super(name, out);
    }
}
