/*
 * Forwards each call to a bspfsystems YamlConfiguration. Unlike Bukkit's class, it extends no
 * FileConfiguration, so only these members exist and its sections are bspfsystems types.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bspfsystems.yamlconfiguration.configuration.Configuration;
import org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection;
import org.bspfsystems.yamlconfiguration.configuration.InvalidConfigurationException;
import org.bspfsystems.yamlconfiguration.file.YamlConfigurationOptions;

/** Stand-in for Bukkit's YamlConfiguration: each member hands its work to bspfsystems' standalone fork of Bukkit's configuration API **/
public class YamlConfiguration {
	final org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml = new org.bspfsystems.yamlconfiguration.file.YamlConfiguration();

	/** A file that does not exist yet loads as empty **/
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			if (file.exists()) {
				config.load(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	public YamlConfigurationOptions options() {
		return yaml.options();
	}

	public void load(File file) throws IOException, InvalidConfigurationException {
		yaml.load(file);
	}

	public void save(File file) throws IOException {
		yaml.save(file);
	}

	public void setDefaults(Configuration defaults) {
		yaml.setDefaults(defaults);
	}

	public boolean contains(String path) {
		return yaml.contains(path);
	}

	public void createSection(String path) {
		yaml.createSection(path);
	}

	public ConfigurationSection getConfigurationSection(String path) {
		return yaml.getConfigurationSection(path);
	}

	public void set(String path, Object value) {
		yaml.set(path, value);
	}

	public String getString(String path) {
		return yaml.getString(path);
	}

	public List<String> getStringList(String path) {
		return yaml.getStringList(path);
	}

	public int getInt(String path) {
		return yaml.getInt(path);
	}

	public double getDouble(String path) {
		return yaml.getDouble(path);
	}
}
