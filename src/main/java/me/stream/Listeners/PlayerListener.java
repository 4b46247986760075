/*
 * Keeps the players table in step with joins and quits. On join it inserts a row holding the name,
 * address, UUID and the current time, written into both FirstJoin and LastDisconnect. On quit it
 * overwrites LastDisconnect for rows with that name. Two insert checks run in order on each join:
 * one for players the server has never seen, then one whenever Main.hasSQLEntry reports no row for
 * the name. The second check runs after the first insert has already executed.
 */
package me.stream.Listeners;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import me.stream.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
	
	@EventHandler
	public static void onPlayerJoin(PlayerJoinEvent e) throws SQLException {
		Player p = e.getPlayer();
		if(!p.hasPlayedBefore()) {
			// The pattern orders the fields from year down to second with fixed widths and a
			// 24-hour hour, so the stored strings sort in the same order as the times they record.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");// formatierung zum speichern
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			
			try {
				// FirstJoin and LastDisconnect both start as the join time, and the quit handler
				// later overwrites only LastDisconnect.
				PreparedStatement insert = Main.connection.prepareStatement("INSERT INTO players(ID, PlayerName, PlayerIP, PlayerUUID, FirstJoin, LastDisconnect) "
						+ "VALUES(0, ?, ?, ?, ?, ?);");
				insert.setString(1, p.getName());
				// InetAddress.toString joins the host name and the literal address with a slash,
				// and the host part may be empty, so that whole form is what gets stored.
				insert.setString(2, p.getAddress().getAddress().toString());
				insert.setString(3, p.getUniqueId().toString());
				insert.setString(4, sdf.format(timestamp));
				insert.setString(5, sdf.format(timestamp));
				insert.executeUpdate();
				insert.close();
				Bukkit.getConsoleSender().sendMessage("§eNew entry add to SQL table!");
				// This log line uses the socket address, so unlike the stored IP it also shows the
				// port.
				Bukkit.getConsoleSender().sendMessage("§e"+p.getName()+" - "+p.getAddress().toString()+" - "+p.getUniqueId());
				
			} catch (SQLException e1) {
				Bukkit.getConsoleSender().sendMessage("§cError: Class - PlayerListener, onPlayerJoin");
			}
		}
		// This covers players the server has seen before who have no row under their current name,
		// for example after a name change or an emptied table.
		if(!Main.hasSQLEntry(p.getName(), "players", "PlayerName")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");// formatierung zum speichern
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			
			try {
				PreparedStatement insert = Main.connection.prepareStatement("INSERT INTO players(ID, PlayerName, PlayerIP, PlayerUUID, FirstJoin, LastDisconnect) "
						+ "VALUES(0, ?, ?, ?, ?, ?);");
				insert.setString(1, p.getName());
				insert.setString(2, p.getAddress().getAddress().toString());
				insert.setString(3, p.getUniqueId().toString());
				insert.setString(4, sdf.format(timestamp));
				insert.setString(5, sdf.format(timestamp));
				insert.executeUpdate();
				insert.close();
				Bukkit.getConsoleSender().sendMessage("§eNew entry add to SQL table!");
				Bukkit.getConsoleSender().sendMessage("§e"+p.getName()+" - "+p.getAddress().toString()+" - "+p.getUniqueId());
				
			} catch (SQLException e1) {
				Bukkit.getConsoleSender().sendMessage("§cError: Class - PlayerListener, onPlayerJoin");
			}
		}
	}
	
	@EventHandler
	public static void onPlayerDisconnect(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");// formatierung zum speichern
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		try {
			// Rows are matched by current name; when none match, nothing changes and no error is
			// raised.
			PreparedStatement update = Main.connection.prepareStatement("UPDATE players SET LastDisconnect = ? WHERE PlayerName = ?;");
			update.setString(1, sdf.format(timestamp));
			update.setString(2, p.getName());
			update.executeUpdate();
			update.close();
		} catch (SQLException e1) {
			Bukkit.getConsoleSender().sendMessage("§cError: Class - PlayerListener, onPlayerDisconnect");
		}			
	}
	
	@EventHandler
	public void onPlayerFish(PlayerFishEvent e) {
		
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e) {
		
	}
	
}
