// Stand-in for mcMMO's skill API: the skills are the list the admin writes in plugins/mcMMO/config.yml, under
// skills.
package com.gmail.nossr50.api;

import java.util.List;

import org.bukkit.Bukkit;

public final class SkillAPI {
    private SkillAPI() {
    }

    public static List<String> getSkills() {
        return Bukkit.getPluginManager().getPlugin("mcMMO").getConfig().getStringList("skills");
    }
}
