package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's online player: a command sender with the address it joined from **/
public class Player extends CommandSender {
	final InetSocketAddress address;

	public Player(String name, InetSocketAddress address, Server server) {
		super(name, server);
		this.address = address;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public Server getServer() {
		return server;
	}
}
