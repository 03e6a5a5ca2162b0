// Stand-in for mcMMO's experience API: a player's level in a skill is what the admin writes in
// plugins/mcMMO/config.yml, under levels.<player name>.<skill> (0 where none is written).
package com.gmail.nossr50.api;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class ExperienceAPI {
    private ExperienceAPI() {
    }

    public static int getLevel(Player player, String skillType) {
        return Bukkit.getPluginManager().getPlugin("mcMMO").getConfig().getInt("levels." + player.getName() + "." + skillType);
    }
}
