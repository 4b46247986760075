// Stands in for the Bukkit API.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

public class Bukkit {
	public static CommandSender getConsoleSender() {
		return message -> System.out.println(message);
	}

	/**
	 * Answers only hasPlayedBefore, from the names this stub keeps in players.txt.
	 */
	public static OfflinePlayer getOfflinePlayer(String name) {
		return () -> Server.played.contains(name);
	}

	public static PluginManager getPluginManager() {
		return Server.pluginManager;
	}
}
