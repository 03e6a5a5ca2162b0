// Stand-in for the Minecraft server's chat JSON reader (v1_8_R1, where it is a class of its own).
package net.minecraft.server.v1_8_R1;

public class ChatSerializer {
    public static IChatBaseComponent a(String json) {
        return new IChatBaseComponent(json);
    }
}
