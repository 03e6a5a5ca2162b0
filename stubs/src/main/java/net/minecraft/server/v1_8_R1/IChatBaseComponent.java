// Stand-in for the Minecraft server's chat component (v1_8_R1).
package net.minecraft.server.v1_8_R1;

import net.minecraft.server.ChatComponent;

public class IChatBaseComponent extends ChatComponent {
    IChatBaseComponent(String json) {
        super(json);
    }
}
