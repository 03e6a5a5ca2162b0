// Stand-in for the Minecraft server's player entity, shared by the six versions: its connection hands each
// packet sent through it to the player's client.
package net.minecraft.server;

import java.util.function.Consumer;

public class EntityPlayer {
    public final PlayerConnection playerConnection;

    public EntityPlayer(Consumer<String> client) {
        playerConnection = new PlayerConnection(client);
    }

    public static class PlayerConnection {
        private final Consumer<String> client;

        PlayerConnection(Consumer<String> client) {
            this.client = client;
        }

        public void sendPacket(ChatPacket packet) {
            client.accept(packet.toString());
        }
    }
}
