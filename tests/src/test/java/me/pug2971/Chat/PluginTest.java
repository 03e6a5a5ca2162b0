/*
 * Checks the plug-in's life cycle, mostly on a 1.8.8 server: what enabling writes and registers,
 * what disabling saves, how an unparsable data.yml is protected, which versions get a listener,
 * and how an existing config.yml is completed.
 */
package me.pug2971.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.entity.OnlinePlayer;
import org.junit.Test;

public class PluginTest extends ServerTest {
    /**
     * The nine stats whose active switch is written false by default; duel is not among them.
     */
    private static final String[] STATS = {"balance", "factions", "factionpower", "mcmmo", "kills", "deaths", "world", "cords", "gamemode"};

    @Test
    public void enableRegistersTheVersionsListenerAndWritesConfigAndData() throws Exception {
        start("1.8.8-R0.1-SNAPSHOT", "<%1$s> %2$s");
        assertTrue(console().contains("[Chat] Chat\u00A7a v1.0 has been enabled!"));
        YamlConfiguration config = yaml("plugins/Chat/config.yml");
        for (String stat : STATS) {
            assertEquals(stat, Boolean.FALSE, config.get("active." + stat));
        }
        assertEquals("&6Balance: &b", config.getString("format.balance"));
        assertTrue(file("plugins/Chat/data.yml").exists());

        OnlinePlayer bob = server.join("Bob");
        server.chat(bob, "hi");
        assertEquals("<Bob>", sender(packet(bob)).get("text").getAsString());
        // callEvent prints "Could not pass event" when a handler throws, so its absence shows the
        // listener did not throw.
        assertFalse(console().contains("Could not pass event"));
    }

    @Test
    public void disableSavesDataAndConfig() throws Exception {
        start("1.8.8-R0.1-SNAPSHOT", "<%1$s> %2$s");
        // With both files deleted under the running plug-in, only its stop can write them back,
        // the config from memory.
        assertTrue(file("plugins/Chat/data.yml").delete());
        assertTrue(file("plugins/Chat/config.yml").delete());
        server.stop();
        assertTrue(console().contains("[Chat] Chat v1.0 has been disabled!"));
        assertTrue(file("plugins/Chat/data.yml").exists());
        assertEquals(Boolean.FALSE, yaml("plugins/Chat/config.yml").get("active.kills"));
    }

    @Test
    public void dataThatCannotBeReadIsNotSavedOverUntilItCan() throws Exception {
        String broken = "UUID:\n  x: {kills: 7\n";
        start("1.8.8-R0.1-SNAPSHOT", "<%1$s> %2$s", "plugins/Chat/data.yml", broken);
        OnlinePlayer bob = server.join("Bob");
        server.kill(bob, null);
        // The death is not written over the broken file, which stays byte for byte as it was.
        assertEquals(broken, new String(Files.readAllBytes(file("plugins/Chat/data.yml").toPath()), StandardCharsets.UTF_8));

        write("plugins/Chat/data.yml", "UUID: {}\n");
        server.chat(bob, "/hoverchat reload");
        server.kill(bob, null);
        // After the fix and reload, the next death is saved. The count of 1 shows the death taken
        // while the file was unreadable was not kept.
        assertEquals(1, yaml("plugins/Chat/data.yml").get("UUID." + bob.getUniqueId() + ".deaths"));
    }

    @Test
    public void eachVersionMainNamesGetsItsListenerAndAnyOtherNone() throws Exception {
        String[] named = {"1.8", "1.8.0", "1.8.3", "1.8.7", "1.8.8", "1.9", "1.9.0", "1.9.2", "1.9.4", "1.10", "1.10.0", "1.10.2"};
        for (String version : named) {
            // A reply starting with { is a JSON chat packet, the sign that a hover listener ran.
            assertTrue(version, chatOn(version + "-R0.1-SNAPSHOT").startsWith("{"));
        }
        // Versions without a listener fall back to the plain formatted line.
        assertEquals("<Bob> hi", chatOn("1.8.4-R0.1-SNAPSHOT"));
        assertEquals("<Bob> hi", chatOn("1.11-R0.1-SNAPSHOT"));
    }

    private String chatOn(String version) throws Exception {
        // Emptied and made again, so each start finds none of the files the previous version
        // wrote.
        folder.delete();
        folder.create();
        start(version, "<%1$s> %2$s");
        OnlinePlayer bob = server.join("Bob");
        server.chat(bob, "hi");
        return last(bob);
    }

    @Test
    public void checkConfigKeepsWhatIsThereAndFillsWhatIsMissing() throws Exception {
        start("1.8.8-R0.1-SNAPSHOT", "<%1$s> %2$s", "plugins/Chat/config.yml",
                "factiontag: true\nformat:\n  kills: '&cK: '\nactive:\n  kills: true\n  world: ''\n");
        YamlConfiguration config = yaml("plugins/Chat/config.yml");
        assertTrue(config.getBoolean("factiontag"));
        assertEquals("&cK: ", config.getString("format.kills"));
        // Existing values stay and format gains no missing labels, yet every active stat is filled
        // in. The world stat, given as an empty string, is present and reads false.
        assertEquals(null, config.get("format.balance"));
        ConfigurationSection active = config.getConfigurationSection("active");
        assertTrue(active.getBoolean("kills"));
        for (String stat : STATS) {
            assertNotNull(stat, active.get(stat));
            assertEquals(stat, stat.equals("kills"), active.getBoolean(stat));
        }
    }
}
