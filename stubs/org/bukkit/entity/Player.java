// Stands in for the Bukkit API.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender, OfflinePlayer {
	private final String name;
	private final InetSocketAddress address;

	public Player(String name, InetSocketAddress address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Ignores the permission name and checks only ops; Bukkit also checks granted and default
	 * permissions.
	 */
	public boolean hasPermission(String permission) {
		return Server.ops.contains(name);
	}

	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + message);
	}

	public boolean hasPlayedBefore() {
		return Bukkit.getOfflinePlayer(name).hasPlayedBefore();
	}
}
