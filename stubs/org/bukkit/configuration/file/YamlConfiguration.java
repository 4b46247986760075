// Stands in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>(), defaults = new LinkedHashMap<>();

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration cfg = new YamlConfiguration();
		try {
			cfg.values.putAll(new Yaml().<Map<String, Object>>load(Files.readString(file.toPath())));
		} catch (IOException e) {
		}
		return cfg;
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(values));
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public YamlConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copy) {
		if(copy) defaults.forEach(values::putIfAbsent);
	}

	/**
	 * A missing key gives the text "null" here; Bukkit returns null or the added default.
	 */
	public String getString(String path) {
		return String.valueOf(values.get(path));
	}
}
