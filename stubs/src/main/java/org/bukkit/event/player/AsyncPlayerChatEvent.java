// Stand-in for the Bukkit server API (org.bukkit.event.player.AsyncPlayerChatEvent): a chat line, to be sent in
// its format (%1$s the sender's display name, %2$s the message) to its recipients unless cancelled.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent {
    private final String format;
    private final Set<Player> recipients;

    public AsyncPlayerChatEvent(Player player, String message, String format, Set<Player> recipients) {
        super(player, message);
        this.format = format;
        this.recipients = recipients;
    }

    public String getFormat() {
        return format;
    }

    public Set<Player> getRecipients() {
        return recipients;
    }
}
