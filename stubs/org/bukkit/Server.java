// Stands in for the Minecraft server: loads the plug-in that plugin.yml names and runs console lines.
package org.bukkit;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public static final Map<String, Command> commands = new HashMap<>();
	public static final Set<String> ops = new HashSet<>(), played = new HashSet<>();
	static final Map<String, Player> online = new HashMap<>();
	static final Path playedFile = Path.of("players.txt");
	static PluginManager pluginManager;

	public static void main(String[] args) throws Exception {
		start();
		Scanner in = new Scanner(System.in);
		for(String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop");) {
			try {
				run(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void start() throws Exception {
		Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		((Map<String, Map<String, String>>) yml.get("commands")).forEach((name, c) -> commands.put(name, new Command(c.get("usage"))));
		played.clear();
		if(Files.exists(playedFile)) played.addAll(Files.readAllLines(playedFile));
		pluginManager = new PluginManager();
		((JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance()).onEnable();
	}

	public static void run(String line) throws IOException {
		String[] w = line.split(" ");
		if(w[0].equals("join")) {
			Player p = new Player(w[1], new InetSocketAddress(w[2], 25565));
			online.put(w[1], p);
			pluginManager.callEvent(new PlayerJoinEvent(p));
			if(played.add(w[1])) Files.write(playedFile, played);
		} else if(w[0].equals("quit")) {
			pluginManager.callEvent(new PlayerQuitEvent(online.remove(w[1])));
		} else if(w[0].equals("op")) {
			ops.add(w[1]);
		} else {
			int i = line.startsWith("/") ? 0 : 1;
			CommandSender sender = i == 0 ? Bukkit.getConsoleSender() : online.get(w[0]);
			String label = w[i].substring(1);
			Command cmd = commands.get(label);
			// Sends the usage as one raw message; Bukkit replaces <command> with the label, sends
			// each line separately and sends nothing for an empty usage.
			if(!cmd.executor.onCommand(sender, cmd, label, Arrays.copyOfRange(w, i + 1, w.length))) sender.sendMessage(cmd.usage);
		}
	}
}
