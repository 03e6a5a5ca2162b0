// Stand-in for CraftBukkit's player, shared by the six versions' CraftPlayer: an offline-mode player on the
// stand-in server, who keeps (and prints) every message and chat packet it receives.
package org.bukkit.craftbukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.EntityPlayer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class OnlinePlayer implements Player {
    private final String name;
    private String displayName;
    private final PrintStream out;
    private final List<String> received = new ArrayList<String>();
    private final EntityPlayer handle = new EntityPlayer(this::receive);
    private World world = new World("world");
    private Location location = new Location(0, 64, 0);
    private GameMode gameMode = GameMode.SURVIVAL;
    private Player killer;

    public OnlinePlayer(String name, PrintStream out) {
        this.name = name;
        this.displayName = name;
        this.out = out;
    }

    private void receive(String line) {
        received.add(line);
        out.println("to " + name + ": " + line);
    }

    /** The messages, and the chat packets as their JSON, that the player received, oldest first. */
    public List<String> getReceived() {
        return received;
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The offline-mode UUID, made from the name as the server makes it. */
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    /** The name shown in chat, as a nickname plug-in sets it. */
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return world;
    }

    public void teleport(World to, Location at) {
        world = to;
        location = at;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player by) {
        killer = by;
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }
}
