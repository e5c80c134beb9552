/*
 * Loads the plug-in that plugin.yml names and feeds it join, op and command lines. In Bukkit,
 * Server is an interface and the plugin and services managers are separate objects; here this one
 * class plays all three roles.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for a Bukkit server, not a game server: it loads the plug-in that plugin.yml names, registers a stand-in
 * economy for Vault (none when economy is set to null), and takes console lines for players and the console. It is its own plugin and services manager. **/
public class Server {
	final Logger logger = new Logger("Server", null) {
		public void log(LogRecord record) {
			System.out.println("[" + record.getLevel() + "] " + record.getMessage());
		}
	};
	final Map<String, Player> players = new HashMap<String, Player>();
	final Set<String> ops = new HashSet<String>();
	final List<Listener> listeners = new ArrayList<Listener>();
	final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	final CommandSender console = new CommandSender("Console", this);
	public Bank economy = new Bank();
	YamlConfiguration description = new YamlConfiguration();
	JavaPlugin plugin;
	boolean enabled;

	/** Stand-in for an economy plug-in behind Vault: balances by player name **/
	public class Bank implements Economy {
		public final Map<String, Double> balances = new HashMap<String, Double>();

		public void depositPlayer(Player player, double amount) {
			double balance = balances.merge(player.getName(), amount, Double::sum);
			logger.info("[Economy] " + player.getName() + " got " + amount + ", balance " + balance);
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.run(line);
		}
		server.stop();
	}

	public void start() throws Exception {
		description.options().pathSeparator('/');
		description.load(new InputStreamReader(Server.class.getResourceAsStream("/plugin.yml")));
		Bukkit.server = this;
		if (economy != null) {
			services.put(Economy.class, economy);
		}
		plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new PluginDescriptionFile(description.getString("name"), description.getString("version")));
		enabled = true;
		plugin.onEnable();
	}

	public void stop() {
		disablePlugin(plugin);
	}

	/** A console line: join NAME IP, quit NAME, op NAME, NAME /command args, or /command args for the console **/
	public void run(String line) {
		String[] words = line.trim().split(" +");
		try {
			if (words[0].startsWith("/")) {
				dispatch(console, words);
			} else if (words[0].equals("join")) {
				join(words[1], words[2]);
			} else if (words[0].equals("quit")) {
				players.remove(words[1]);
			} else if (words[0].equals("op")) {
				ops.add(words[1]);
			} else if (players.containsKey(words[0]) && words.length > 1 && words[1].startsWith("/")) {
				dispatch(players.get(words[0]), Arrays.copyOfRange(words, 1, words.length));
			} else {
				System.out.println("Unknown console line: " + line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void join(String name, String ip) throws Exception {
		Player player = new Player(name, new InetSocketAddress(InetAddress.getByName(ip), 50000), this);
		players.put(name, player);
		PlayerJoinEvent event = new PlayerJoinEvent(player);
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	void dispatch(CommandSender sender, String[] words) {
		String label = words[0].substring(1);
		if (!enabled) {
			sender.sendMessage(description.getString("name") + " is disabled");
			return;
		}
		for (String name : description.getConfigurationSection("commands").getKeys(false)) {
			if (name.equalsIgnoreCase(label)) {
				plugin.onCommand(sender, new Command(name), label, Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}

	/** The console and operators hold every permission, other players those whose default in plugin.yml is true **/
	public boolean hasPermission(CommandSender sender, String permission) {
		// Bukkit withholds a permission whose default is false even from operators, but this check
		// grants it to them.
		return sender == console || ops.contains(sender.getName()) || "true".equals(description.getString("permissions/" + permission + "/default"));
	}

	public Server getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/** The plug-in's listeners and commands stop, and it is disabled once **/
	public void disablePlugin(JavaPlugin plugin) {
		if (enabled) {
			enabled = false;
			listeners.clear();
			plugin.onDisable();
		}
	}

	public Server getServicesManager() {
		return this;
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		Object provider = services.get(service);
		return provider == null ? null : new RegisteredServiceProvider<T>(service.cast(provider));
	}

	public Logger getLogger() {
		return logger;
	}

	public Player getPlayerExact(String name) {
		return players.get(name);
	}
}
