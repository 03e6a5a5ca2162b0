/*
 * Runs every test once for each server version in versions(), against the chat listener for that
 * version. Each test starts a server with a chat format and any files to place under plugins/,
 * joins players, then chats, kills or runs commands. It then checks the packets each player
 * received, the stat lines in the hover card, the console and data.yml.
 */
package me.pug2971.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;

import com.google.gson.JsonObject;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.entity.OnlinePlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/** The listener of each of the six server versions, each its own code. */
@RunWith(Parameterized.class)
public class ListenerTest extends ServerTest {
    /**
     * Turns on all ten stats, duel included, in the order the expected lore lines follow.
     */
    private static final String ALL_ACTIVE = "active:\n  balance: true\n  factions: true\n  factionpower: true\n  mcmmo: true\n"
            + "  kills: true\n  deaths: true\n  world: true\n  cords: true\n  gamemode: true\n  duel: true\n";
    /**
     * Bob and Alice share faction Red and Carl is Blue; only Bob has power values, so Alice's card
     * shows 0.0/0.0.
     */
    private static final String FACTIONS = "players:\n  Bob: {faction: Red, power: 8.5, powermax: 10}\n  Alice: {faction: Red}\n"
            + "  Carl: {faction: Blue}\n";

    @Parameters(name = "{0}")
    public static Collection<Object[]> versions() {
        return Arrays.asList(new Object[][] {{"1.8-R0.1-SNAPSHOT"}, {"1.8.3-R0.1-SNAPSHOT"}, {"1.8.8-R0.1-SNAPSHOT"},
                {"1.9-R0.1-SNAPSHOT"}, {"1.9.4-R0.1-SNAPSHOT"}, {"1.10.2-R0.1-SNAPSHOT"}});
    }

    private final String version;

    public ListenerTest(String version) {
        this.version = version;
    }

    /**
     * Builds one expected lore line as the default format gives it: colour code, label, "; " where
     * the config has ": ", then colour code and value. For example, stat("Kills", 1) gives
     * §6Kills; §b1.
     */
    private static String stat(String label, Object value) {
        return "\u00A76" + label + "; \u00A7b" + value;
    }

    @Test
    public void chatLineReachesEveryPlayerAsOnePacketWithTheHoverCard() throws Exception {
        start(version, "<%1$s> %2$s");
        OnlinePlayer bob = server.join("Bob");
        OnlinePlayer alice = server.join("Alice");
        server.chat(bob, "hello world");
        for (OnlinePlayer player : Arrays.asList(bob, alice)) {
            // One entry per recipient means the whole line arrives as a single chat packet.
            assertEquals(1, player.getReceived().size());
            JsonObject sender = sender(packet(player));
            assertEquals("<Bob>", sender.get("text").getAsString());
            JsonObject hover = sender.getAsJsonObject("hoverEvent");
            assertEquals("show_item", hover.get("action").getAsString());
            // No stat is active by default, so the card holds only the UserName line and an empty
            // lore.
            assertTrue(hover.get("value").getAsString().contains("Name:\u00A76UserName; \u00A7bBob,Lore:[]"));
            assertEquals(": hello world", message(player));
        }
        assertTrue(console().contains("<Bob>: hello world\n"));
    }

    @Test
    public void everyActiveStatShowsAsTheDataSays() throws Exception {
        // The Duel file is keyed by UUID; going by the expected values, its entries are Bob's,
        // Alice's and Carl's, and Dave has none.
        start(version, "<%1$s> %2$s", "plugins/Chat/config.yml", ALL_ACTIVE,
                "plugins/Vault/config.yml", "balances:\n  Bob: 120.5\n",
                "plugins/Factions/config.yml", FACTIONS,
                "plugins/mcMMO/config.yml", "skills: [mining, archery]\nlevels:\n  Bob: {mining: 12, archery: 3}\n",
                "plugins/Duel/config.yml", "UUID:\n  faa5dca3-c3d4-354b-ae1b-dde9e5a14b3b: {win: 4, loss: 1}\n"
                        + "  10920508-d5d8-3eed-93d2-92f193afe7d7: {win: 2}\n  4c774fe1-d8fa-3d9c-b834-984c5ca731bb: {loss: 3}\n");
        OnlinePlayer bob = server.join("Bob");
        OnlinePlayer alice = server.join("Alice");
        OnlinePlayer carl = server.join("Carl");
        OnlinePlayer dave = server.join("Dave");
        // Alice dies to Bob, so Bob gains one kill and Alice one death.
        server.kill(alice, bob);
        bob.teleport(new World("nether"), new Location(1.5, 70, -3.7));
        bob.setGameMode(GameMode.CREATIVE);
        server.chat(bob, "hi");
        // McMMO sums the listed skills' levels (12 + 3 = 15), and Faction Power is power/powermax.
        // Cords cut the fraction toward zero: 1.5 gives 1 and -3.7 gives -3, not -4.
        assertEquals(Arrays.asList(stat("Balance", 120.5), stat("Faction", "Red"), stat("Faction Power", "8.5/10.0"),
                stat("McMMO", 15), stat("Kills", 1), stat("Deaths", 0), stat("World", "nether"), stat("Cords", "x;1 y;70 z;-3"),
                stat("Gamemode", "CREATIVE"), stat("Duel w/l", "4/1")), lore(bob));
        // Bob's newest card is now the one for Alice's line, and every value Alice lacks in the
        // data shows as zero.
        server.chat(alice, "hi");
        assertEquals(Arrays.asList(stat("Balance", 0.0), stat("Faction", "Red"), stat("Faction Power", "0.0/0.0"),
                stat("McMMO", 0), stat("Kills", 0), stat("Deaths", 1), stat("World", "world"), stat("Cords", "x;0 y;64 z;0"),
                stat("Gamemode", "SURVIVAL"), stat("Duel w/l", "2/0")), lore(bob));
        server.chat(carl, "hi");
        // Carl has only a loss, and Dave has no entry at all, so each missing count reads 0.
        assertEquals(stat("Duel w/l", "0/3"), lore(bob).get(9));
        server.chat(dave, "hi");
        assertEquals(stat("Duel w/l", "0/0"), lore(bob).get(9));
    }

    @Test
    public void statsSetFalseOrWhosePluginIsMissingAreLeftOut() throws Exception {
        // Only world is set false, yet balance, factions, factionpower, mcmmo and duel drop out
        // too, as no files for their plug-ins are written.
        start(version, "<%1$s> %2$s", "plugins/Chat/config.yml", ALL_ACTIVE.replace("world: true", "world: false"));
        OnlinePlayer bob = server.join("Bob");
        server.chat(bob, "hi");
        assertEquals(Arrays.asList(stat("Kills", 0), stat("Deaths", 0), stat("Cords", "x;0 y;64 z;0"), stat("Gamemode", "SURVIVAL")),
                lore(bob));
    }

    @Test
    public void formatReplacesTheDefaultLabel() throws Exception {
        // Only kills and world are active, with labels from format. The & becomes §, the closing
        // ": " becomes "; " and a double quote becomes a single one.
        start(version, "<%1$s> %2$s", "plugins/Chat/config.yml",
                "format:\n  kills: '&cKills: &f'\n  world: 'Wo\"rld: '\nactive:\n  kills: true\n  world: true\n");
        OnlinePlayer bob = server.join("Bob");
        server.chat(bob, "hi");
        assertEquals(Arrays.asList("\u00A7cKills; \u00A7f0", "Wo'rld; world"), lore(bob));
    }

    @Test
    public void eachWordCarriesTheColourBeforeItAndQuotesDoNotBreakThePacket() throws Exception {
        start(version, "<%1$s> %2$s");
        OnlinePlayer bob = server.join("Bob");
        // The codes before the first word are repeated before each later word, double quotes
        // become single ones and the backslash stays.
        server.chat(bob, "\u00A7c\u00A7lhello big \"world\" \\o/");
        assertEquals(": \u00A7c\u00A7lhello \u00A7c\u00A7lbig \u00A7c\u00A7l'world' \u00A7c\u00A7l\\o/", message(bob));
    }

    @Test
    public void displayNameShowsAsItIsWithDollarBackslashAndQuote() throws Exception {
        start(version, "<%1$s> %2$s");
        OnlinePlayer bob = server.join("Bob");
        // Both $1 and the backslash are special in a regular-expression replacement, and the quote
        // is special in JSON, yet the sender text must match the name exactly.
        bob.setDisplayName("B\"o$1\\b");
        server.chat(bob, "hi");
        assertEquals("<B\"o$1\\b>", sender(packet(bob)).get("text").getAsString());
    }

    @Test
    public void factionTagShowsEachRecipientItsOwnRelationColour() throws Exception {
        // Bob sees his name in §a, as does Alice of his faction, while Carl of Blue gets §f.
        start(version, "<{factions_relcolor}%1$s> %2$s", "plugins/Chat/config.yml", "factiontag: true\n",
                "plugins/Factions/config.yml", FACTIONS);
        OnlinePlayer bob = server.join("Bob");
        OnlinePlayer carl = server.join("Carl");
        OnlinePlayer alice = server.join("Alice");
        server.chat(bob, "hi");
        assertEquals("\u00A7aBob", sender(packet(bob)).get("text").getAsString());
        assertEquals("\u00A7fBob", sender(packet(carl)).get("text").getAsString());
        assertEquals("\u00A7aBob", sender(packet(alice)).get("text").getAsString());
        assertTrue(console().contains("Bob: hi\n"));
        bob.setDisplayName("B\"o$1\\b");
        server.chat(bob, "hi");
        assertEquals("\u00A7fB\"o$1\\b", sender(packet(carl)).get("text").getAsString());

        write("plugins/Chat/config.yml", "factiontag: false\n");
        // The reload goes through chat; once factiontag is false, every recipient gets the bare
        // display name.
        server.chat(bob, "/hoverchat reload");
        server.chat(bob, "hi");
        for (OnlinePlayer player : Arrays.asList(bob, carl, alice)) {
            assertEquals("B\"o$1\\b", sender(packet(player)).get("text").getAsString());
        }
    }

    @Test
    public void deathsAndKillsAreCountedAndSavedAtOnce() throws Exception {
        start(version, "<%1$s> %2$s");
        OnlinePlayer bob = server.join("Bob");
        OnlinePlayer alice = server.join("Alice");
        // After two deaths to Alice and one with no killer, Bob's deaths reach 3 and only Alice's
        // kills rise, to 2. Counters that never rose are absent, not 0.
        server.kill(bob, alice);
        server.kill(bob, alice);
        server.kill(bob, null);
        // data.yml is read while the server still runs, so each count must be written as it
        // changes.
        YamlConfiguration data = yaml("plugins/Chat/data.yml");
        assertEquals(3, data.get("UUID." + bob.getUniqueId() + ".deaths"));
        assertEquals(2, data.get("UUID." + alice.getUniqueId() + ".kills"));
        assertEquals(null, data.get("UUID." + bob.getUniqueId() + ".kills"));
        assertEquals(null, data.get("UUID." + alice.getUniqueId() + ".deaths"));
    }

    @Test
    public void reloadInAnyCaseReadsDataAndConfigAgainAndOtherCommandsGoOn() throws Exception {
        start(version, "<%1$s> %2$s");
        OnlinePlayer bob = server.join("Bob");
        write("plugins/Chat/config.yml", "active:\n  deaths: true\n");
        write("plugins/Chat/data.yml", "UUID:\n  " + bob.getUniqueId() + ": {deaths: 5}\n");
        // Mixed case still matches, and the only reply is "saved". The rewritten config and data
        // then apply to the next line, which shows Deaths 5.
        server.chat(bob, "/HoverChat RELOAD");
        assertEquals(Arrays.asList("saved"), bob.getReceived());
        server.chat(bob, "hi");
        assertEquals(Arrays.asList(stat("Deaths", 5)), lore(bob));

        // Other commands pass on to the server's unknown-command reply, giving three received
        // lines: "saved", the chat packet and this reply.
        server.chat(bob, "/spawn");
        assertEquals("Unknown command. Type \"/help\" for help.", last(bob));
        assertEquals(3, bob.getReceived().size());
    }
}
