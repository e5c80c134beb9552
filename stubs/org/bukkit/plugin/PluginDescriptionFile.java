package org.bukkit.plugin;

/** Stand-in for Bukkit's PluginDescriptionFile: the name and version that plugin.yml gives **/
public class PluginDescriptionFile {
	final String name;
	final String version;

	public PluginDescriptionFile(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}
}
