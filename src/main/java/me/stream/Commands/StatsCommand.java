/*
 * Answers a player's stats command by reading the row in the players table whose PlayerName
 * matches and sending its columns back as coloured chat lines. With no argument it looks up the
 * sender's own row: holders of the "information" permission also see the stored IP, and everyone
 * else sees the name, UUID and both timestamps. With one argument and that permission, it looks up
 * the named player, but only when the server reports that player has played before. The rows it
 * reads are the ones written by PlayerListener on join and quit.
 */
package me.stream.Commands;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import me.stream.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StatsCommand implements CommandExecutor {

	/**
	 * Every branch that sends an info block returns true. A non-player sender, more than one
	 * argument, one argument without the permission, or an exception in the one-argument lookup
	 * all reach the final return false, which Bukkit answers with the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player) {
			Player p = (Player) sender;
			if(args.length == 0) {
				if(p.hasPermission("information")) {
					// Each value stays null when no row matches or the query throws, and the chat
					// lines then show the text "null".
					String name = null, ip = null, uuid = null, lastdisconnect = null, firstjoin = null;
					try {
						// The lookup key is the sender's current name, so a row stored under an
						// earlier name is not found.
						PreparedStatement preparedStatement = Main.connection.prepareStatement("SELECT * FROM players WHERE PlayerName = ?;");
						preparedStatement.setString(1, p.getName());
						ResultSet resultSet = preparedStatement.executeQuery();
						// Only the first row is read, even if several rows share the name.
						if(resultSet.next()) {
							name = resultSet.getString("PlayerName");
							ip = resultSet.getString("PlayerIP");
							uuid = resultSet.getString("PlayerUUID");
							firstjoin =resultSet.getString("FirstJoin");
							lastdisconnect = resultSet.getString("LastDisconnect");
						}
						preparedStatement.close();
					} catch (Exception e) {
						e.printStackTrace();
						Bukkit.getConsoleSender().sendMessage("§cServer koennte OFFLINE sein!");
					}
					p.sendMessage("§6---§eInformationen§6---");
					p.sendMessage("§7Name§8:§c " + name);
					p.sendMessage("§7IP§8:§c " + ip);
					p.sendMessage("§7UUID§8:§c " + uuid);
					p.sendMessage("§7First Join§8:§c " + firstjoin);
					p.sendMessage("§7Last Disconnect§8:§c " + lastdisconnect);
					p.sendMessage("§6------------------");
					return true;
				} else 
				{
				// Players without the "information" permission get their own record without the IP
				// column.
				String name = null, uuid = null, lastdisconnect = null, firstjoin = null;
				try {
					PreparedStatement preparedStatement = Main.connection.prepareStatement("SELECT * FROM players WHERE PlayerName = ?;");
					preparedStatement.setString(1, p.getName());
					ResultSet resultSet = preparedStatement.executeQuery();
					if(resultSet.next()) {
						name = resultSet.getString("PlayerName");
						uuid = resultSet.getString("PlayerUUID");
						firstjoin =resultSet.getString("FirstJoin");
						lastdisconnect = resultSet.getString("LastDisconnect");
						}
					preparedStatement.close();
				} catch (Exception e) {
					e.printStackTrace();
					Bukkit.getConsoleSender().sendMessage("§cServer koennte OFFLINE sein!");
				}
				p.sendMessage("§6---§eInformationen§6---");
				p.sendMessage("§7Name§8:§c " + name);
				p.sendMessage("§7UUID§8:§c " + uuid);
				p.sendMessage("§7First Join§8:§c " + firstjoin);
				p.sendMessage("§7Last Disconnect§8:§c " + lastdisconnect);
				p.sendMessage("§6------------------");
				return true;
				}
			}
			else if(args.length ==1 && p.hasPermission("information")) {
				try {
					// The database is queried only when the server itself reports that the named
					// player has played before.
					if(Bukkit.getOfflinePlayer(args[0]) != null && Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()) {
					String name = null, ip = null, uuid = null, lastdisconnect = null, firstjoin = null;
	
					PreparedStatement preparedStatement = Main.connection.prepareStatement("SELECT * FROM players WHERE PlayerName = ?;");
					preparedStatement.setString(1, args[0]);
					ResultSet resultSet = preparedStatement.executeQuery();
					if(resultSet.next()) {
						name = resultSet.getString("PlayerName");
						ip = resultSet.getString("PlayerIP");
						uuid = resultSet.getString("PlayerUUID");
						firstjoin =resultSet.getString("FirstJoin");
						lastdisconnect = resultSet.getString("LastDisconnect");
					}
					preparedStatement.close();
					p.sendMessage("§6---§eInformationen§6---");
					p.sendMessage("§7Name§8:§c " + name);
					p.sendMessage("§7IP§8:§c " + ip);
					p.sendMessage("§7UUID§8:§c " + uuid);
					p.sendMessage("§7First Join§8:§c " + firstjoin);
					p.sendMessage("§7Last Disconnect§8:§c " + lastdisconnect);
					p.sendMessage("§6------------------");
					} else
					{
						// This repeats the condition above, so a name the server has not seen gets
						// a "not found" message instead of an empty block.
						if(!Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()) {
							p.sendMessage("§eNo inforamtions found about §c" + args[0] + "§e!");
						}
					}
					// This is reached after either outcome; if anything above throws, it is
					// skipped and control falls through to the final return false.
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					Bukkit.getConsoleSender().sendMessage("§cServer koennte OFFLINE sein!");
				}
			}
			
		} else if (sender instanceof CommandSender) {
			return false;
		}
		return false;
	}

}
