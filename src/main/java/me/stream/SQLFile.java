/*
 * Keeps the database connection settings in plugins/PlayerData/SQL.yml, loaded into a shared
 * static YamlConfiguration when the class is first initialized. loadConfig fills in any missing
 * keys with defaults and writes the file back.
 */
package me.stream;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class SQLFile {

		public static File file = new File("plugins/PlayerData", "SQL.yml");
		public static YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		
		public static void saveConfig() {
			try {
				cfg.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		public  static void loadConfig() {
			cfg.addDefault("Host", "localhost");
			cfg.addDefault("Port", 3306);
			cfg.addDefault("Database", "database");
			cfg.addDefault("Username", "root");
			cfg.addDefault("Password", "");
			cfg.options().copyDefaults(true);
			saveConfig();
		}
		
		/**
		 * Rereads the file, then applies the defaults again so that any removed keys come back.
		 */
		public static void reloadConfig() {
			cfg = YamlConfiguration.loadConfiguration(file);
			loadConfig();
		}

}
