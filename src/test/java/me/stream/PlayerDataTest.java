/*
 * Drives the plugin end to end through the stub Server. Before each test it clears players.txt and
 * the settings file, starts the server (which enables the plugin and opens the MySQL connection)
 * and empties the players table. Each test then feeds console lines such as join, quit, op and
 * commands typed by a player or the console. Results are checked against table rows and against
 * text printed to System.out. run also checks that those lines leave the connection's count of
 * open statements unchanged, and a reachable MySQL server is needed.
 */
package me.stream;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

class PlayerDataTest {

	@BeforeEach
	void start() throws Exception {
		// Server.start reads the played names from this file, so deleting it makes every player
		// new.
		Files.deleteIfExists(Path.of("players.txt"));
		SQLFile.file.delete();
		SQLFile.reloadConfig();
		Server.start();
		// Runs after start, because the table is only created in onEnable.
		sql("DELETE FROM players");
	}

	/**
	 * Unlike start, keeps the table rows and players.txt, so state carries across the restart.
	 */
	static void restart() throws Exception {
		SQLFile.reloadConfig();
		Server.start();
	}

	static void sql(String update) throws Exception {
		Main.connection.createStatement().executeUpdate(update);
	}

	static ResultSet row(String name) throws Exception {
		ResultSet row = Main.connection.createStatement().executeQuery("SELECT * FROM players WHERE PlayerName = '" + name + "'");
		// Without a matching row the cursor ends past the last row, so isFirst is false; tests use
		// this as an absence check.
		row.next();
		return row;
	}

	static int openStatements() throws Exception {
		// Relies on the connection class declaring a field named openStatements that holds a
		// Collection; otherwise getDeclaredField throws.
		Field open = Main.connection.getClass().getDeclaredField("openStatements");
		open.setAccessible(true);
		return ((Collection<?>) open.get(Main.connection)).size();
	}

	static String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Not restored, so console output and Player.sendMessage both land in out.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		int open = openStatements();
		for(String line : lines) Server.run(line);
		// Only statements opened during the Server.run lines count, so a handler that leaves a
		// statement open fails here.
		assertEquals(open, openStatements());
		return out.toString("UTF-8");
	}

	@Test
	void startWritesSettingsAndTable() throws Exception {
		// Port is an Integer, so the saved YAML must hold 3306 as a number, not as text.
		Map<String, Object> defaults = Map.of("Host", "localhost", "Port", 3306, "Database", "database", "Username", "root", "Password", "");
		sql("DROP TABLE players");
		SQLFile.file.delete();
		restart();
		assertEquals(defaults, new Yaml().load(Files.readString(SQLFile.file.toPath())));
		// After the drop and restart, the table exists again and is empty.
		assertFalse(row("Ann").isFirst());
		Main.connection.close();
		// With the connection closed and a failing password, onEnable keeps the closed connection,
		// so /stats must report the offline message.
		Files.writeString(SQLFile.file.toPath(), "Password: wrong");
		restart();
		assertTrue(run("join Ann 127.0.0.2", "Ann /stats").contains("§cServer koennte OFFLINE sein!"));
	}

	@Test
	void joinAddsOneRowPerPlayer() throws Exception {
		run("join Bob 127.0.0.3", "quit Bob", "join Bob 127.0.0.3");
		ResultSet row = row("Bob");
		assertEquals("/127.0.0.3", row.getString("PlayerIP"));
		assertEquals(UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes()).toString(), row.getString("PlayerUUID"));
		assertEquals(row.getString("FirstJoin"), row.getString("LastDisconnect"));
		// A second join by the same name must not add a second row.
		assertFalse(row.next());
		sql("DELETE FROM players");
		// Bob is already in Server.played here, so a missing row must be added even for a
		// returning player.
		run("quit Bob", "join Bob 127.0.0.3");
		assertTrue(row("Bob").isFirst());
	}

	@Test
	void quitUpdatesLastDisconnect() throws Exception {
		run("join Cid 127.0.0.4");
		sql("UPDATE players SET FirstJoin = 'first', LastDisconnect = 'last'");
		run("quit Cid");
		assertEquals("first", row("Cid").getString("FirstJoin"));
		// Four digits, then five dot-separated pairs: 19 characters, the width of the column.
		assertTrue(row("Cid").getString("LastDisconnect").matches("\\d{4}(\\.\\d\\d){5}"));
	}

	@Test
	void statsShowsOwnRowAndIpOnlyWithInformation() throws Exception {
		// op adds Eve to Server.ops, which makes Player.hasPermission true for her only.
		run("join Dee 127.0.0.5", "join Eve 127.0.0.6", "op Eve");
		String dee = run("Dee /stats");
		assertTrue(dee.contains("§7UUID§8:§c " + row("Dee").getString("PlayerUUID") + "\n[to Dee] §7First Join§8:§c " + row("Dee").getString("FirstJoin")));
		assertFalse(dee.contains("IP"));
		assertTrue(run("Eve /stats").contains("[to Eve] §7IP§8:§c /127.0.0.6"));
	}

	@Test
	void statsOfNameNeedsInformationAndAPlayerWhoJoined() throws Exception {
		run("join Fay 127.0.0.7", "join Gus 127.0.0.8", "op Fay");
		assertTrue(run("Fay /stats Gus").contains("[to Fay] §7Name§8:§c Gus\n[to Fay] §7IP§8:§c /127.0.0.8\n"));
		// assertEquals proves that nothing else is printed for an unknown name.
		assertEquals("[to Fay] §eNo inforamtions found about §cNobody§e!\n", run("Fay /stats Nobody"));
		// A player without ops who names another player gets only the usage, which Server.run
		// sends when onCommand returns false.
		assertEquals("[to Gus] /stats [name]\n", run("Gus /stats Fay"));
		// A line starting with "/" comes from the console sender, so there is no "[to ...]"
		// prefix.
		assertEquals("/stats [name]\n", run("/stats Fay"));
	}
}
