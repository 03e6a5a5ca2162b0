// Stand-in for the Minecraft server's chat component, shared by the six versions' IChatBaseComponent: the chat
// JSON, parsed with Gson as the server parses it (text that is not JSON fails).
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ChatComponent {
    private final JsonObject json;

    protected ChatComponent(String json) {
        this.json = JsonParser.parseString(json).getAsJsonObject();
    }

    /** Appends the other component to this one's "extra", and returns this one. */
    public ChatComponent addSibling(ChatComponent sibling) {
        if (!json.has("extra")) {
            json.add("extra", new JsonArray());
        }
        json.getAsJsonArray("extra").add(sibling.json);
        return this;
    }

    /** The whole component, siblings included, as chat JSON. */
    @Override
    public String toString() {
        return json.toString();
    }
}
