package me.pug2971.Chat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.OnlinePlayer;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Runs the plug-in as a server does: its built jar in plugins/, loaded and enabled by the stand-in server. */
public abstract class ServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    protected CraftServer server;

    /** Writes the files (a path, then its text, and so on) into the server folder, then starts the server. */
    protected CraftServer start(String version, String format, String... files) throws Exception {
        for (int i = 0; i < files.length; i += 2) {
            write(files[i], files[i + 1]);
        }
        new File(folder.getRoot(), "plugins").mkdirs();
        Files.copy(Paths.get(System.getProperty("pluginJar")), file("plugins/Chat.jar").toPath());
        server = new CraftServer(folder.getRoot(), version, format, new PrintStream(console, true, "UTF-8"));
        server.start();
        return server;
    }

    protected File file(String path) {
        return new File(folder.getRoot(), path);
    }

    protected void write(String path, String text) throws IOException {
        file(path).getParentFile().mkdirs();
        Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected YamlConfiguration yaml(String path) {
        return YamlConfiguration.loadConfiguration(file(path));
    }

    protected String console() {
        return new String(console.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The last thing the player received. */
    protected static String last(OnlinePlayer player) {
        List<String> received = player.getReceived();
        return received.get(received.size() - 1);
    }

    /** The last chat packet the player received. */
    protected static JsonObject packet(OnlinePlayer player) {
        return JsonParser.parseString(last(player)).getAsJsonObject();
    }

    /** The sender's part of a chat packet: its text and its hover card. */
    protected static JsonObject sender(JsonObject packet) {
        return packet.getAsJsonArray("extra").get(0).getAsJsonObject();
    }

    /** The message part of the last chat packet the player received: the sibling after the sender's part. */
    protected static String message(OnlinePlayer player) {
        return packet(player).getAsJsonArray("extra").get(1).getAsJsonObject().get("text").getAsString();
    }

    /** The lore lines of the hover card in the last chat packet the player received. */
    protected static List<String> lore(OnlinePlayer player) {
        String card = sender(packet(player)).getAsJsonObject("hoverEvent").get("value").getAsString();
        String lore = card.substring(card.indexOf("Lore:[") + 6, card.lastIndexOf("]}}}"));
        return lore.isEmpty() ? Arrays.<String>asList() : Arrays.asList(lore.split(", "));
    }
}
