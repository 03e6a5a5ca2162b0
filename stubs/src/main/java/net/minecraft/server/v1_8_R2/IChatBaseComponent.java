// Stand-in for the Minecraft server's chat component (v1_8_R2), with its chat JSON reader.
package net.minecraft.server.v1_8_R2;

import net.minecraft.server.ChatComponent;

public class IChatBaseComponent extends ChatComponent {
    IChatBaseComponent(String json) {
        super(json);
    }

    public static class ChatSerializer {
        public static IChatBaseComponent a(String json) {
            return new IChatBaseComponent(json);
        }
    }
}
