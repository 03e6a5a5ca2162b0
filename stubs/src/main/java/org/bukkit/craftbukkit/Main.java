// The start of the stand-in server (see CraftServer): java -jar server.jar <Bukkit version>, run in the server
// folder. It reads console lines from standard input until "stop" or the end of input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.entity.OnlinePlayer;

/**
 * Each console line becomes a call on the CraftServer: join adds a player, while chat, kill, tp,
 * gamemode and nick act on a player already joined. A malformed line (unknown player, missing
 * word, bad number or mode) prints the usage and reading goes on, unlike the real server console,
 * which runs server commands.
 */
public final class Main {
    private static final String LINES = "Lines: join <name> | chat <name> <text> | kill <name> [<killer>]"
            + " | tp <name> <world> <x> <y> <z> | gamemode <name> <mode>"
            + " | nick <name> <display name> | stop";

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("Usage: java [-Dchat.format=<format>] -jar server.jar <Bukkit version, such as 1.8.8-R0.1-SNAPSHOT>");
            System.exit(2);
        }
        CraftServer server = new CraftServer(new File("."), args[0], System.getProperty("chat.format", "<%1$s> %2$s"), System.out);
        server.start();
        System.out.println("Done. " + LINES);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                run(server, line.trim());
            } catch (RuntimeException e) {
                System.out.println(LINES);
            }
        }
        server.stop();
    }

    private static void run(CraftServer server, String line) throws ReflectiveOperationException {
        String[] words = line.split(" +");
        if (words[0].equals("join")) {
            server.join(words[1]);
            return;
        }
        OnlinePlayer player = server.getPlayer(words[1]);
        if (player == null) {
            throw new IllegalArgumentException("no such player");
        }
        switch (words[0]) {
            case "chat":
                server.chat(player, line.split(" +", 3)[2]);
                break;
            case "kill":
                OnlinePlayer killer = words.length > 2 ? server.getPlayer(words[2]) : null;
                if (words.length > 2 && killer == null) {
                    throw new IllegalArgumentException("no such killer");
                }
                server.kill(player, killer);
                break;
            case "tp":
                player.teleport(new World(words[2]), new Location(Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])));
                break;
            case "gamemode":
                player.setGameMode(GameMode.valueOf(words[2].toUpperCase(Locale.ROOT)));
                break;
            case "nick":
                player.setDisplayName(line.split(" +", 3)[2]);
                break;
            default:
                throw new IllegalArgumentException(line);
        }
    }
}
