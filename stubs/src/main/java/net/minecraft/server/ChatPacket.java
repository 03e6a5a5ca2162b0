// Stand-in for the Minecraft server's chat packet, shared by the six versions' PacketPlayOutChat.
package net.minecraft.server;

public class ChatPacket {
    private final ChatComponent component;

    protected ChatPacket(ChatComponent component) {
        this.component = component;
    }

    /** The packet's chat JSON. */
    @Override
    public String toString() {
        return component.toString();
    }
}
