package org.bukkit.command;

/** Stand-in for Bukkit's command: one that plugin.yml declares, under its declared name **/
public class Command {
	final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
