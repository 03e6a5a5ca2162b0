// Stand-in for the Minecraft server's chat packet (v1_8_R1).
package net.minecraft.server.v1_8_R1;

import net.minecraft.server.ChatComponent;
import net.minecraft.server.ChatPacket;

public class PacketPlayOutChat extends ChatPacket {
    public PacketPlayOutChat(ChatComponent component) {
        super(component);
    }
}
