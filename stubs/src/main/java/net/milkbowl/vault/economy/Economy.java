// Stand-in for Vault's economy service, registered by the stand-in server when Vault is installed. Balances are
// what the admin writes in plugins/Vault/config.yml, under balances.<player name> (0 where none is written).
package net.milkbowl.vault.economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Economy {
    public double getBalance(Player player) {
        return Bukkit.getPluginManager().getPlugin("Vault").getConfig().getDouble("balances." + player.getName());
    }
}
