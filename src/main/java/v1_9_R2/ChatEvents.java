/*
 * Replaces normal chat delivery with JSON chat packets whose sender prefix shows a hover tooltip
 * of stats about the speaker. It also keeps the death and kill counts that tooltip reads. onChat
 * cancels the event and builds tooltip lines from the keys switched on in the config's active
 * section. It then rebuilds the message so colors carry across words, rewrites the event format
 * into a prefix, and writes packets straight to each recipient's connection. onDeath updates and
 * saves the shared plugin.data store under UUID.<id>.deaths and .kills, the same paths onChat
 * reads, and onCommand reloads that store and the config.
 */
package v1_9_R2;

import com.gmail.nossr50.api.ExperienceAPI;
import com.gmail.nossr50.api.SkillAPI;
import com.massivecraft.factions.entity.Faction;
import com.massivecraft.factions.entity.MPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import me.pug2971.Chat.Main;

import net.milkbowl.vault.economy.Economy;
import net.minecraft.server.v1_9_R2.IChatBaseComponent;
import net.minecraft.server.v1_9_R2.PacketPlayOutChat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;

public class ChatEvents implements Listener{
	/**
	 * Gives the handlers access to the plugin's config, its data store and its load and save
	 * calls.
	 */
	private final Main plugin;
    public ChatEvents(Main plugin) {
        this.plugin = plugin;
    }
    
	/**
	 * HIGHEST priority means the format and cancellation set by lower-priority listeners are
	 * already in place here; an event that is already cancelled is left untouched.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onChat(AsyncPlayerChatEvent e){

	    if(!(e.getPlayer() instanceof Player)){
	        return;
	    }

	    if(e.getPlayer() instanceof Player){
	        Player player = e.getPlayer();
	        if(!e.isCancelled()){
	        	
	        	// Cancelling stops the server's own broadcast, so recipients see only the packets
	        	// sent below and the console line is printed by hand.
	        	e.setCancelled(true);
	        	
	            FileConfiguration config = this.plugin.getConfig();
	            String name = ChatColor.GOLD+"UserName; "+ChatColor.AQUA+player.getName();
	            List<String> list = new ArrayList<String>();
	            // Both sections are dereferenced without checks, so the config must contain active
	            // and format.
	            ConfigurationSection active = config.getConfigurationSection("active");
	            ConfigurationSection format = config.getConfigurationSection("format");
	            {
	            	// Lines are added in the order the keys come back, only for keys set to true,
	            	// and unknown keys add nothing. A set format string replaces the built-in gold
	            	// label, with & codes translated, double quotes turned into single quotes and
	            	// colons into semicolons, which keeps characters meaningful in the item tag
	            	// text out of the label.
	            	for(String s : active.getKeys(false)){
	            		if(active.getBoolean(s)){
		    	            // A balance line needs both Vault and a registered Economy provider;
		    	            // without either, no line appears.
		    	            if(s.equals("balance") && Bukkit.getServer().getPluginManager().getPlugin("Vault") != null){
		    	            	RegisteredServiceProvider<Economy> rsp = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
		    	            	if(rsp != null){
		    	            		// Exactly one of each such pair runs, since the format value
		    	            		// is either null or not; the same pattern repeats for every
		    	            		// stat below.
		    	            		if(format.getString("balance")==null){list.add(ChatColor.GOLD+"Balance; "+ChatColor.AQUA+ rsp.getProvider().getBalance(player));}
		    	            		if(format.getString("balance")!=null){list.add(ChatColor.translateAlternateColorCodes('&', format.getString("balance").replace('"', '\'').replace(":", ";"))+rsp.getProvider().getBalance(player));}
		    	                }
		    	            }

		    	            if(s.equals("factions") && Bukkit.getPluginManager().getPlugin("Factions") != null){
		    	                MPlayer mplayer = MPlayer.get(player);
		    	                Faction f = mplayer.getFaction();
		    	                
		    	                if(format.getString("factions")!=null){list.add(ChatColor.translateAlternateColorCodes('&',format.getString("factions").replace('"', '\'').replace(":", ";"))+f.getName());}
		    	                if(format.getString("factions")==null){list.add(ChatColor.GOLD+"Faction; "+ChatColor.AQUA+f.getName());}
		    	            }
		    	            if(s.equals("factionpower") && Bukkit.getPluginManager().getPlugin("Factions") != null){
		    	            	MPlayer mplayer = MPlayer.get(player);
		    	                // Both doubles are concatenated directly, so power 7.5 of a 10.0
		    	                // maximum shows as 7.5/10.0.
		    	                double rn = mplayer.getPower();
		    	                double max = mplayer.getPowerMax();
		    	                
		    	                if(format.getString("factionpower")==null){list.add(ChatColor.GOLD+"Faction Power; "+ChatColor.AQUA+rn + "/" + max);}
		    	                if(format.getString("factionpower")!=null){list.add(ChatColor.translateAlternateColorCodes('&',format.getString("factionpower").replace('"', '\'').replace(":", ";"))+rn + "/" + max);}
		    	            }
		    	 
		    	            if(s.equals("mcmmo") && Bukkit.getPluginManager().getPlugin("mcMMO") != null){
		    	                int lvl = 0;
		    	                // The figure is the sum of the player's level over every skill
		    	                // name SkillAPI returns, so levels 10, 5 and 0 give 15.
		    	                for (String skill : SkillAPI.getSkills()) {
		    	                    lvl += ExperienceAPI.getLevel(player, skill);
		    	                }
		    	 
		    	                if(format.getString("mcmmo")==null){list.add(ChatColor.GOLD+"McMMO; "+ChatColor.AQUA+lvl);}
		    	                if(format.getString("mcmmo")!=null){list.add(ChatColor.translateAlternateColorCodes('&',format.getString("mcmmo").replace('"', '\'').replace(":", ";"))+lvl);}
		    	            }
		    	 
		    	            if(s.equals("deaths")){
		    	                int deaths = 0;
		    	                // A player with no recorded death shows 0; onDeath writes this
		    	                // same path.
		    	                if(plugin.data.get("UUID."+player.getUniqueId()+".deaths") != null){
		    	                    deaths = plugin.data.getInt("UUID."+player.getUniqueId()+".deaths");
		    	                }
		    	                if(format.getString("deaths")==null){list.add(ChatColor.GOLD+"Deaths; "+ChatColor.AQUA+deaths);}
		    	                if(format.getString("deaths")!=null){list.add(ChatColor.translateAlternateColorCodes('&',format.getString("deaths").replace('"', '\'').replace(":", ";"))+deaths);}
		    	            }
		    	 
		    	            if(s.equals("kills")){
		    	                int kills = 0;
		    	                // As with deaths, a missing entry shows 0, and onDeath writes the
		    	                // killer's count here.
		    	                if(plugin.data.get("UUID."+player.getUniqueId()+".kills") != null){
		    	                    kills = plugin.data.getInt("UUID."+player.getUniqueId()+".kills");
		    	                }
		    	 
		    	                if(format.getString("kills")==null){list.add(ChatColor.GOLD+"Kills; "+ChatColor.AQUA+kills);}
		    	                if(format.getString("kills")!=null){list.add(ChatColor.translateAlternateColorCodes('&',format.getString("kills").replace('"', '\'').replace(":", ";"))+kills);}
		    	            }
		    	            
		    	            if(s.equals("gamemode")){
		    	            	if(format.getString("gamemode")==null){list.add(ChatColor.GOLD+"Gamemode; "+ChatColor.AQUA+player.getGameMode().toString());}
		    	            	if(format.getString("gamemode")!=null){list.add(ChatColor.translateAlternateColorCodes('&',format.getString("gamemode").replace('"', '\'').replace(":", ";"))+player.getGameMode().toString());}
		    	            }
		    	            
		    	            if(s.equals("cords")){
		    	            	Location loc = player.getLocation();
		    	            	// The int cast truncates toward zero, so x = -3.7 shows as -3, not
		    	            	// -4.
		    	            	int x = (int)loc.getX();
		    	            	int y = (int)loc.getY();
		    	            	int z = (int)loc.getZ();
		    	            	
		    	            	if(format.getString("cords")==null){list.add(ChatColor.GOLD+"Cords; "+ChatColor.AQUA+"x;"+x+" y;"+y+" z;"+z);}
		    	            	if(format.getString("cords")!=null){list.add(ChatColor.translateAlternateColorCodes('&',format.getString("cords").replace('"', '\'').replace(":", ";"))+"x;"+x+" y;"+y+" z;"+z);}
		    	            }
		    	 
		    	            if(s.equals("world")){
		    	            	if(format.getString("world")==null){list.add(ChatColor.GOLD+"World; "+ChatColor.AQUA+player.getWorld().getName());}
		    	            	if(format.getString("world")!=null){list.add(ChatColor.translateAlternateColorCodes('&',format.getString("world").replace('"', '\'').replace(":", ";"))+player.getWorld().getName());}
		    	            }
		    	            
		    	            // These stats come from the Duel plugin's own config and take no
		    	            // format string. A missing win or loss shows as 0, and the four
		    	            // branches cover each present/absent combination, so exactly one adds
		    	            // a line.
		    	            if(s.equals("duel") && Bukkit.getPluginManager().getPlugin("Duel") != null){    				
		    	                Plugin mplugin = Bukkit.getPluginManager().getPlugin("Duel");
		    	                FileConfiguration data = mplugin.getConfig();
		    	                if(data.get("UUID."+player.getUniqueId()+".win") != null && data.get("UUID."+player.getUniqueId()+".loss") != null){
		    	                	list.add(ChatColor.GOLD+"Duel w/l; "+ChatColor.AQUA+data.getString("UUID."+player.getUniqueId()+".win")+"/"+data.getString("UUID."+player.getUniqueId()+".loss"));
		    	                }
		    	                if(data.get("UUID."+player.getUniqueId()+".win") != null && data.get("UUID."+player.getUniqueId()+".loss") == null){
		    	                	list.add(ChatColor.GOLD+"Duel w/l; "+ChatColor.AQUA+data.getString("UUID."+player.getUniqueId()+".win")+"/"+0);
		    	                }
		    	                if(data.get("UUID."+player.getUniqueId()+".win") == null && data.get("UUID."+player.getUniqueId()+".loss") != null){
		    	                	list.add(ChatColor.GOLD+"Duel w/l; "+ChatColor.AQUA+0+"/"+data.getString("UUID."+player.getUniqueId()+".loss"));
		    	                }
		    	                if(data.get("UUID."+player.getUniqueId()+".win") == null && data.get("UUID."+player.getUniqueId()+".loss") == null){
		    	                	list.add(ChatColor.GOLD+"Duel w/l; "+ChatColor.AQUA+0+"/"+0);
		    	                }
		    	            }
	            		}
	            	}
	            }

	            String msg = e.getMessage();
        		// Each word after the first gets the last color code of the text so far placed
        		// before it, so a color survives the spaces: §cHi there becomes §cHi §cthere.
        		String[] n = msg.split(" ");
        		{
        			String m = n[0];
        			for(int i = 1; i<n.length; i++){
        				String s = n[i];
        				m = m + " " + ChatColor.getLastColors(m) + s;
        			}
        			// In the event format, %1$s stands for the display name and %2$s for the
        			// message; the message placeholder is removed because the message travels as
        			// its own component after ': '.
        			String s = e.getFormat();
        			if(config.getBoolean("factiontag") && Bukkit.getPluginManager().getPlugin("Factions") != null){
        				// With factiontag on, the > after the name and the < before a {fac
        				// placeholder are stripped, so the faction tag stays in the prefix.
        				s = s.replaceAll("%1\\$s\\>", Matcher.quoteReplacement(player.getDisplayName()));
        				s = s.replaceAll("\\<\\{fac", "{fac");
        			}
        			if(!config.getBoolean("factiontag") && Bukkit.getPluginManager().getPlugin("Factions") != null){
        				// With factiontag off, everything from <{factions_relcolor through the
        				// name and its > collapses to the display name alone, dropping the tag.
        				s = s.replaceAll("\\<\\{factions_relcolor.*%1\\$s\\>", Matcher.quoteReplacement(player.getDisplayName()));
        			}
    	            // quoteReplacement keeps a $ or \ in a display name from being read as a group
    	            // reference.
    	            s = s.replaceAll("%1\\$s", Matcher.quoteReplacement(player.getDisplayName()));
    	            // The space-prefixed form goes first so the prefix does not end in a stray
    	            // space before ': '.
    	            s = s.replaceAll(" %2\\$s", "");
    	            s = s.replaceAll("%2\\$s", "");
    	            
        			// Each recipient gets its own packet here, because the sender's relation color
        			// toward each viewer can differ.
        			if(config.getBoolean("factiontag") && Bukkit.getPluginManager().getPlugin("Factions") != null){
	        			MPlayer mplayer = MPlayer.get(player);
	        			for(Player p : e.getRecipients()){
	            			MPlayer mp = MPlayer.get(p);
	            			ChatColor cc = mplayer.getColorTo(mp);
	            			// relation color as seen by this recipient
	            			String rs = s.replaceAll("\\{factions_relcolor\\}", cc+"");
	            			// The prefix carries a show_item hover for a map whose name is name
	            			// and whose lore is the list's toString, e.g. [a, b], which reads as a
	            			// list of lore lines. The item text is escaped again because it sits
	            			// inside a JSON string value.
	            			IChatBaseComponent subs = IChatBaseComponent.ChatSerializer.a("{\"text\":\"\",\"extra\":[{\"text\":\"" + escapeJson(rs) + "\",\"hoverEvent\":{\"action\":\"show_item\",\"value\":\"" + escapeJson("{id:minecraft:map,tag:{display:{Name:"+name+",Lore:"+list+"}}}") + "\"}}]}");
	            			IChatBaseComponent sus = IChatBaseComponent.ChatSerializer.a("{\"text\":\": " + escapeJson(m.replace('"', '\'')) + "\"}");

	                        // addSibling places the message after the prefix, so the hover covers
	                        // only the prefix text.
	                        PacketPlayOutChat packet = new PacketPlayOutChat(subs.addSibling(sus));
	                        
	                        ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	            		}
	        			// The console gets a plain line with the placeholder removed; the return
	        			// skips the shared-packet path below.
	        			s = s.replaceAll("\\{factions_relcolor\\}", "");
	        			Bukkit.getServer().getConsoleSender().sendMessage(s+": "+m);
	        			return;
        			}
        			s = s.replaceAll("\\{factions_relcolor\\}",  "");
        			Bukkit.getServer().getConsoleSender().sendMessage(s+": "+m);
        			IChatBaseComponent subs = IChatBaseComponent.ChatSerializer.a("{\"text\":\"\",\"extra\":[{\"text\":\"" + escapeJson(s) + "\",\"hoverEvent\":{\"action\":\"show_item\",\"value\":\"" + escapeJson("{id:minecraft:map,tag:{display:{Name:"+name+",Lore:"+list+"}}}") + "\"}}]}");
        			IChatBaseComponent sus = IChatBaseComponent.ChatSerializer.a("{\"text\":\": " + escapeJson(m.replace('"', '\'')) + "\"}");

                    // Without per-viewer colors, one packet is built once and sent to every
                    // recipient.
                    PacketPlayOutChat packet = new PacketPlayOutChat(subs.addSibling(sus));      
        			for(Player p : e.getRecipients()){
	        			((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
        			}	 
        		}
	        }
	    }
	}
	
	private static String escapeJson(String text){
		StringBuilder sb = new StringBuilder(text.length());
		for(char c : text.toCharArray()){
			if(c == '\\'){
				sb.append("\\\\");
			}else if(c == '"'){
				sb.append("\\\"");
			}else if(c < 0x20){
				sb.append(String.format("\\u%04x", (int)c));
			}else{
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e){
		// Only this exact text matches, ignoring case, so extra arguments or spaces fall through
		// to normal command handling.
		if(e.getMessage().equalsIgnoreCase("/hoverchat reload")){
			// The data file is reloaded before the config, and cancelling keeps the server from
			// dispatching the text as a command.
			plugin.LoadData();
			plugin.reloadConfig();
			e.getPlayer().sendMessage("saved");
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent e){
		Player player = e.getEntity();
		if(plugin.data.get("UUID."+player.getUniqueId()+".deaths") != null){
			plugin.data.set("UUID."+player.getUniqueId()+".deaths", 1+plugin.data.getInt("UUID."+player.getUniqueId()+".deaths"));
		}
		if(plugin.data.get("UUID."+player.getUniqueId()+".deaths") == null){
			plugin.data.set("UUID."+player.getUniqueId()+".deaths", 1);
		}
		plugin.SaveData();
		// getKiller is null for deaths not caused by a player, and instanceof is false on null, so
		// those deaths stop here once the death count is saved.
		if(!(player.getKiller() instanceof Player)){
			return;
		}else{
			Player killer = player.getKiller();
			if(plugin.data.get("UUID."+killer.getUniqueId()+".kills") != null){
				plugin.data.set("UUID."+killer.getUniqueId()+".kills", 1+plugin.data.getInt("UUID."+killer.getUniqueId()+".kills"));
			}
			if(plugin.data.get("UUID."+killer.getUniqueId()+".kills") == null){
				plugin.data.set("UUID."+killer.getUniqueId()+".kills", 1);
			}
			plugin.SaveData();
		}
	}
}
