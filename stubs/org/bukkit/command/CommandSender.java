package org.bukkit.command;

import org.bukkit.Server;

/** Stand-in for Bukkit's command sender: what it is sent is printed as [name] text, without colour codes **/
public class CommandSender {
	final String name;
	protected final Server server;

	public CommandSender(String name, Server server) {
		this.name = name;
		this.server = server;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message.replaceAll("§.", ""));
	}

	public boolean hasPermission(String permission) {
		return server.hasPermission(this, permission);
	}
}
