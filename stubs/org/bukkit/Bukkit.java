package org.bukkit;

/** Stand-in for Bukkit's static access to the server: the stand-in server sets it when it starts **/
public class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}
}
