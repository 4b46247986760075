/*
 * Connects to MySQL when the plugin is enabled, using settings read through SQLFile, and creates
 * the players table if it is absent. The connection is kept in a static field for hasSQLEntry and
 * other classes. The listener and the stats command are registered even when connecting fails.
 */
package me.stream;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import me.stream.Commands.StatsCommand;
import me.stream.Listeners.PlayerListener;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Left unchanged when getConnection fails, so it can be null or an earlier, possibly closed,
	 * connection.
	 */
	public static Connection connection;

	@Override
	public void onEnable() {
		// Must run first, because the URL and credentials below are read from SQLFile.cfg.
		SQLFile.loadConfig();
		try {
			connection = DriverManager.getConnection("jdbc:mysql://" + SQLFile.cfg.getString("Host") + ":" + SQLFile.cfg.getString("Port") + "/"
					+ SQLFile.cfg.getString("Database"), SQLFile.cfg.getString("Username"), SQLFile.cfg.getString("Password"));
			connection.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS players(ID INT AUTO_INCREMENT PRIMARY KEY, PlayerName VARCHAR(16), "
					+ "PlayerIP VARCHAR(64), PlayerUUID VARCHAR(36), FirstJoin VARCHAR(19), LastDisconnect VARCHAR(19));");
		} catch (SQLException e) {
			// Only prints the error; enabling carries on without a working connection.
			Bukkit.getConsoleSender().sendMessage("§cNo connection to MySQL: " + e.getMessage());
		}
		Bukkit.getPluginManager().registerEvents(new PlayerListener(), this);
		getCommand("stats").setExecutor(new StatsCommand());
	}

	public static boolean hasSQLEntry(String value, String table, String column) throws SQLException {
		// Only value is bound as a parameter; table and column go into the SQL text as given, so
		// they must be plain identifiers.
		try (PreparedStatement preparedStatement = connection.prepareStatement("SELECT * FROM " + table + " WHERE " + column + " = ?;")) {
			preparedStatement.setString(1, value);
			// True when at least one row matches; closing the statement also closes this
			// ResultSet.
			return preparedStatement.executeQuery().next();
		}
	}
}
