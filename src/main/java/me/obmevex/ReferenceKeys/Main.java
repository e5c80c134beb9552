/*
 * Runs a Bukkit plugin for referral keys: a player creates a numbered key, and when another player
 * activates it with a command, both are paid through the Vault economy. Keys, their owners and
 * users live in Keys.yml, account names seen per network address in Ip.yml, money owed to offline
 * owners in Wait.yml, and message texts in Lang.yml, each held as a YamlConfiguration field.
 * onEnable must run first: it creates and loads the files, fills in missing messages and obtains
 * the economy provider that commands and joins use. onCommand chooses among commands by name, and
 * onPlayerJoin pays out and clears any amount owed to the joining player before recording their
 * address.
 */
package me.obmevex.ReferenceKeys;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/** Files **/
	File lang=new File("plugins/ReferenceKeys/Lang.yml");
	/**
	 * Paths are relative to the server's working directory; each file has a matching
	 * YamlConfiguration that saveYamls and loadYamls read and write as a group.
	 */
	File keys=new File("plugins/ReferenceKeys/Keys.yml");
	File wait=new File("plugins/ReferenceKeys/Wait.yml");
	File ip=new File("plugins/ReferenceKeys/Ip.yml");
	/*YamlConfiguration**/ 
	YamlConfiguration langFile=YamlConfiguration.loadConfiguration(lang);
	/**
	 * These are filled when the plugin object is constructed, which is before onEnable creates any
	 * missing file, so loadYamls is called again once the files exist.
	 */
	YamlConfiguration keyFile=YamlConfiguration.loadConfiguration(keys);
	YamlConfiguration waitFile=YamlConfiguration.loadConfiguration(wait);
	YamlConfiguration ipFile=YamlConfiguration.loadConfiguration(ip);

	/**
	 * The fragments are joined around a key number, so key 123 keeps its owner at "Keys.123.Owner"
	 * and its users at "Keys.123.Players"; message texts sit under "Message." in Lang.yml.
	 */
	String keyPath="Keys.";String ownerPath=".Owner";String playersPath=".Players";String messagePath="Message.";
	/**Get Vault economy **/
	public static Economy econ = null;
	/**
	 * Asks the server's services manager for a registered Vault Economy provider and keeps it in
	 * econ; the result is true only when one was found, and onEnable disables the plugin
	 * otherwise.
	 */
	private boolean setupEconomy() {
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
		if (economyProvider != null) {
			econ = economyProvider.getProvider();
		}
		return (econ != null);
	}
	/** A key name addresses a single entry directly under the Keys section **/
	private boolean isKeyName(String key) {
		// Rejects any name that contains the YAML path separator, so an argument such as
		// "123.Owner" cannot reach a value nested inside a key; commands test this before using
		// the name in a path.
		return key.indexOf(keyFile.options().pathSeparator()) < 0;
	}
	/** Save the config files method**/
	public void saveYamls() {
		// All four saves share one try block, so an IOException from one file skips the saves that
		// follow it.
		try {langFile.save(lang);keyFile.save(keys);ipFile.save(ip);waitFile.save(wait);
		} catch (IOException e) {e.printStackTrace();}
	}
	/** Load the config files method **/
	public boolean loadYamls() {
		// Any exception, including a YAML syntax error, stops loading at that file and makes the
		// result false; onEnable disables the plugin on false, and onDisable then skips saving.
		try {langFile.load(lang);keyFile.load(keys);ipFile.load(ip);waitFile.load(wait);
		} catch (Exception e) {e.printStackTrace();return false;}
		return true;
	}	
	/**
	 * The steps run in order: default config, listener registration, file creation, loading,
	 * section and message defaults, economy lookup, and a log line giving the key count.
	 */
	public void onEnable() {
		// Copies the defaults bundled with the plugin into config.yml, which supplies the values
		// Prefix, Max, Max-activation, Silent-loading and Reward.Money.* read elsewhere.
		getConfig().options().copyDefaults(true);
		saveConfig();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		try {
			// A new file is empty, which loads as an empty configuration; the following steps then
			// add the sections the commands expect.
			if(!lang.exists()){
				lang.createNewFile();
			}
			if(!keys.exists()){
				keys.createNewFile();
			}
			if(!ip.exists()){
				ip.createNewFile();
			}
			if(!wait.exists()){
				wait.createNewFile();
			}
			// Loading only after the files exist means a first start reads empty files instead of
			// failing on missing ones.
			if(!loadYamls()){Bukkit.getServer().getPluginManager().disablePlugin(this);return;}
			// Commands call getConfigurationSection("Keys") and iterate its keys without a null
			// check, so this section has to exist before any command runs.
			if(!keyFile.contains("Keys")){
				keyFile.createSection("Keys");
				keyFile.save(keys);
			}
			if(!ipFile.contains("IP")){
				ipFile.createSection("IP");
				ipFile.save(ip);
			}
			// This section is not saved here; saveYamls further down writes it.
			if(!waitFile.contains("Wait")){
				waitFile.createSection("Wait");
			}

			// Each text is set only when missing, so texts edited in Lang.yml are kept and only
			// new ones are added before the single save below.
			if(!langFile.contains(messagePath+"Key-get")){langFile.set(messagePath+"Key-get", "You get the key: ");}
			if(!langFile.contains(messagePath+"Max-reached")){langFile.set(messagePath+"Max-reached", "You reached the max of reference keys");}
			if(!langFile.contains(messagePath+"Key-removed")){langFile.set(messagePath+"Key-removed","You removed the key: ");}
			if(!langFile.contains(messagePath+"Reloaded")){langFile.set(messagePath+"Reloaded","Plugin was reloaded");}
			if(!langFile.contains(messagePath+"Key-used")){langFile.set(messagePath+"Key-used","You used the key: ");}
			if(!langFile.contains(messagePath+"Key-reward")){langFile.set(messagePath+"Key-reward","You get the reward: ");}
			if(!langFile.contains(messagePath+"Key-owner")){langFile.set(messagePath+"Key-owner","This is your own key");}
			if(!langFile.contains(messagePath+"Key-shared")){langFile.set(messagePath+"Key-shared","Someone activated your key, you got: ");
			}if(!langFile.contains(messagePath+"Invalid-key")){langFile.set(messagePath+"Invalid-key","The key dont exist");}
			if(!langFile.contains(messagePath+"No-keys")){langFile.set(messagePath+"No-keys","There aren't keys");}
			if(!langFile.contains(messagePath+"No-page")){langFile.set(messagePath+"No-page","This page don't exist");}
			if(!langFile.contains(messagePath+"Already-used")){langFile.set(messagePath+"Already-used","You already used this Reference Key");}
			if(!langFile.contains(messagePath+"Wrong-arguments")){langFile.set(messagePath+"Wrong-arguments","The arguments are wrong");}
			if(!langFile.contains(messagePath+"No-permissions")){langFile.set(messagePath+"No-permissions","You dont have permissions to this");}
			if(!langFile.contains(messagePath+"Console-denied")){langFile.set(messagePath+"Console-denied","Only players can use it");}
			langFile.save(lang);
		}catch (IOException ev){ev.printStackTrace();}
		// Without an economy provider the plugin disables itself before the key count is logged,
		// because Active and joins deposit money through econ.
		if (!setupEconomy() ) {Bukkit.getServer().getPluginManager().disablePlugin(this);return;}
		setupEconomy();
		loadYamls();
		saveYamls();

		//Calculating loaded keys//
		List<String> list = keyFile.getStringList("Keys");
		// Counts the direct children of Keys, one per key number, and adds them to the list whose
		// size is logged below.
		if(!(keyFile.getString("Keys").isEmpty())){
			for(String key: keyFile.getConfigurationSection("Keys").getKeys(false)){
				list.add(key);
			}
		}
		//Start Console messages
		Bukkit.getServer().getLogger().info("["+getConfig().getString("Prefix")+"] Found " + list.size() + " Keys");
		// Every log line wraps the configured Prefix in square brackets.
		Bukkit.getServer().getLogger().info("["+getConfig().getString("Prefix")+"] Loaded Succesfully");
		Bukkit.getServer().getLogger().info("["+getConfig().getString("Prefix")+"] Remember to configure the rewards");
		Bukkit.getServer().getLogger().info("["+getConfig().getString("Prefix")+"] If you have ideas for the plugin, contact me");
		//End Console messages
	}
	public void onDisable() {
		// Reads each file from disk again and writes them back only when all four loaded.
		if(loadYamls()){saveYamls();}
		//Start Console Messages
		if("false".equals(getConfig().getString("Silent-loading"))){
			// This line is logged only when Silent-loading reads as the text false; the thank-you
			// line after it is always logged.
			Bukkit.getServer().getLogger().info("["+getConfig().getString("Prefix")+"] Unloaded Succesfully");
		}
		Bukkit.getServer().getLogger().info("["+getConfig().getString("Prefix")+"] Thank you for using my plugin :)");
		//End console Messages
	}

	//If a player joins
	@EventHandler
	public void onPlayerJoin (PlayerJoinEvent e){
		// Two jobs on join: pay out money queued in Wait.yml while this player was offline, then
		// add the player's name to the list kept for their address in Ip.yml.
		Player p = e.getPlayer(); String name = p.getName();
		// getString is not null when anything, including a section, is stored at Wait.<name>, so
		// this works as a test that the player has an entry.
		if(waitFile.getString("Wait."+name)!= null){
			double quant=waitFile.getDouble("Wait."+name+".Money");
			// A zero amount sends no message and no deposit, but the entry is still removed below.
			if(quant!=(0)){
				p.sendMessage(ChatColor.DARK_BLUE+"["+ChatColor.RED+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+ChatColor.DARK_BLUE+"] "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Key-shared"))+ChatColor.GOLD+quant+"$");
				econ.depositPlayer(p, quant);
			}
			// Removing the whole Wait.<name> entry after paying keeps the same money from being
			// paid again on a later join.
			waitFile.set("Wait."+name, null);
			try {waitFile.save(wait);
			} catch (IOException e1) {e1.printStackTrace();}
		}
		String[] ipresult =p.getAddress().toString().replace("/", "").replace(".", "|").split(":");
		if(ipFile.getString("IP."+ipresult[0])!=null){
			// A name is added only when absent from that address's list; the new name goes first
			// and the earlier names follow it.
			if(!(ipFile.getStringList("IP."+ipresult[0]).contains(name))){
				List<String> iplist = new ArrayList<String>(); iplist.add(name); iplist.addAll(ipFile.getStringList("IP."+ipresult[0]));
				ipFile.set("IP."+ipresult[0], iplist);
				try {
					ipFile.save(ip);
				} catch (IOException e1) {e1.printStackTrace();}
			}
		}else{
			// The first account seen from an address starts a new one-name list.
			List<String> iplist = new ArrayList<String>(); iplist.add(name);
			ipFile.set("IP."+ipresult[0], iplist);
			try {
				ipFile.save(ip);
			} catch (IOException e1) {e1.printStackTrace();}
		}
	}

	/**
	 * The result is true on every path except the two Max-reached refusals, where false makes
	 * Bukkit treat the command as misused.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if (cmd.getName().equalsIgnoreCase("ReferenceKeys")) {
			//ReferenceKeys
			sender.sendMessage(ChatColor.YELLOW+"Reference Keys "+ChatColor.GREEN+"["+this.getDescription().getVersion()+"]");
			sender.sendMessage(ChatColor.BLACK+"/"+ChatColor.RED+"ReferenceKeysGet"+ChatColor.YELLOW+": Get a Reference Key");
			sender.sendMessage(ChatColor.BLACK+"/"+ChatColor.RED+"ReferenceKeysActive (Key)"+ChatColor.YELLOW+": Active a Reference Key");
			sender.sendMessage(ChatColor.BLACK+"/"+ChatColor.RED+"ReferenceKeysReload"+ChatColor.YELLOW+": Reload the plugin");
			sender.sendMessage(ChatColor.BLACK+"/"+ChatColor.RED+"ReferenceKeysRemove (Key)"+ChatColor.YELLOW+": Remove a Reference Key");
			sender.sendMessage(ChatColor.BLACK+"/"+ChatColor.RED+"ReferenceKeysInfo (Key)"+ChatColor.YELLOW+": Get the Reference Key info");
			sender.sendMessage(ChatColor.BLACK+"/"+ChatColor.RED+"ReferenceKeysPlayer (Player)"+ChatColor.YELLOW+": Get player Reference Keys");
			sender.sendMessage(ChatColor.BLACK+"/"+ChatColor.RED+"ReferenceKeysList <Page>"+ChatColor.YELLOW+": Get all the Reference Keys");

		}else if (cmd.getName().equalsIgnoreCase("ReferenceKeysGet")) {
			//ReferenceKeysGet
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("ReferenceKeys.Get")) {
					//Max
					List<String> ipList = new ArrayList<String>();
					// The same address handling as on join finds all accounts that have used this
					// player's address.
					String[] ipresult =player.getAddress().toString().replace("/", "").replace(".", "|").split(":");
					// For each account at this address, every key owned by that account is
					// counted, so the limit covers all accounts from the address together: with
					// Max 2 and two accounts each owning one key, a third key is refused.
					for(String user: (ipFile.getStringList("IP."+ipresult[0]))){
						for(String key: keyFile.getConfigurationSection("Keys").getKeys(false)){
							if(keyFile.getString(keyPath+key+ownerPath).equals(user)){
								ipList.add(keyFile.getString(keyPath+key+ownerPath));
							}
						}
					}
					// The ReferenceKeys.BypassMax permission skips this limit.
					if(ipList.size()>=(getConfig().getInt("Max"))&&!(player.hasPermission("ReferenceKeys.BypassMax"))){
						sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Max-reached")));
						return false;
					}
					//CreateKey
					Random r = new Random(); int rt = r.nextInt(999999999) + 1; String key = Integer.toString(rt);
					// The new key is a random number from 1 to 999999999; the command returns
					// without creating it when the list read from Keys already holds that number.
					List<String> list = keyFile.getStringList("Keys");
					if(list.contains(key)){
						return true;
					}
					// Setting Owner creates the key's entry, and the empty Players section stands
					// for a key nobody has used yet.
					keyFile.set(keyPath+rt+ownerPath, player.getName());
					// Players is later read with getStringList and replaced by a plain list of
					// names on the first activation.
					keyFile.createSection(keyPath+rt+playersPath);
					sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Key-get"))+ChatColor.GOLD+rt);
					try {keyFile.save(keys);
					} catch (IOException e) {e.printStackTrace();}
				}else{
					sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"No-permissions")));
				}
			}else{
				sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Console-denied")));
			}

		}else if (cmd.getName().equalsIgnoreCase("ReferenceKeysActive")) {
			//ReferenceKeysActive
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("ReferenceKeys.Active")) {
					if(args.length==1){
						// The already-used test comes before the existence test, so an unknown key
						// reaches the Invalid-key message only because its missing Players list
						// contains no one.
						if(!(keyFile.getStringList(keyPath+args[0]+playersPath).contains(player.getName()))){
							// The key must be one plain name under Keys and must have something
							// stored under it.
							if(isKeyName(args[0])&&keyFile.getString(keyPath+args[0])!=null){
								//Max2
								String[] ipresult =player.getAddress().toString().replace("/", "").replace(".", "|").split(":");
								// getPlayerExact finds the owner only while they are online; null
								// sends the owner's share to Wait.yml below.
								Player owner= player.getServer().getPlayerExact(keyFile.getString(keyPath+args[0]+ownerPath));
								List<String> ipPlayers= ipFile.getStringList("IP."+ipresult[0]);
								// The owner may not use the key, neither may anyone sharing the owner's IP
								if(!(sender==owner)&&!(ipPlayers.contains(keyFile.getString(keyPath+args[0]+ownerPath)))){
									//Max1
									List<String> ipList = new ArrayList<String>();
									// For each account at this address, every key whose Players
									// list includes that account adds one, so activations by all
									// accounts from the address share the Max-activation limit;
									// BypassMax skips it.
									for(String user: (ipFile.getStringList("IP."+ipresult[0]))){
										for(String key: keyFile.getConfigurationSection("Keys").getKeys(false)){
											if(keyFile.getStringList(keyPath+key+playersPath).contains(user)){
												ipList.add(keyFile.getString(keyPath+key+ownerPath));
											}
										}
									}
									if(ipList.size()>=(getConfig().getInt("Max-activation"))&&!(player.hasPermission("ReferenceKeys.BypassMax"))){
										sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Max-reached")));
										return false;
									}
									//Reward
									//Players
									List<String> list = keyFile.getStringList(keyPath+args[0]+playersPath);
									// The activating player's name is recorded before any payment,
									// and it is this record that the Already-used check tests on
									// later tries.
									list.add(player.getName());
									keyFile.set(keyPath+args[0]+playersPath, list);
									//Owner
									double ownerReward=(getConfig().getDouble("Reward.Money.Player"))*((getConfig().getDouble("Reward.Money.Owner-percent")))/100;
									//Reward Player
									econ.depositPlayer(player, (getConfig().getDouble("Reward.Money.Player")));
									// Owner share = Reward.Money.Player × Owner-percent ÷ 100, so
									// 100 with 10 percent pays the owner 10; the activating player
									// always receives the full Reward.Money.Player.
									if(owner!=null){
										econ.depositPlayer(owner, (ownerReward));
										owner.sendMessage(ChatColor.DARK_BLUE+"["+ChatColor.RED+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+ChatColor.DARK_BLUE+"] "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Key-shared"))+ChatColor.GOLD+ownerReward+"$");
									}else{
										// Money for an offline owner builds up under
										// Wait.<owner>.Money: two activations worth 10 each leave
										// 20, which onPlayerJoin pays out the next time the owner
										// joins.
										String wplayer="Wait."+keyFile.getString(keyPath+args[0]+ownerPath);
										String wmoney=wplayer+".Money";
										// An existing entry is added to, while a missing one
										// starts at this share.
										if(waitFile.getString(wplayer)!=null){
											waitFile.set(wmoney, (waitFile.getDouble(wmoney)+ownerReward));
										}else{
											waitFile.set(wmoney, (ownerReward));
										}
										try {waitFile.save(wait);
										} catch (IOException e1) {e1.printStackTrace(); } 
									}
									sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Key-used"))+ChatColor.GOLD+args[0]);
									// The reward is read as an int for this message, so a
									// fractional amount is shown without its fraction.
									sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Key-reward"))+ChatColor.GOLD+getConfig().getInt("Reward.Money.Player")+"$");
									// Keys.yml is written only after the payment and the messages;
									// Wait.yml has already been saved on its own.
									try {keyFile.save(keys);
									} catch (IOException e) {e.printStackTrace();}
								}else{
									sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Key-owner")));
								}
							}else{
								sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Invalid-key")));
							}
						}else{
							sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Already-used")));
						}
					}else if(args.length==0){
						sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+"/ReferenceKeysActive (Key)");
					}else if(args.length>1){
						sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Wrong-arguments")));
					}
				}else{
					sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"No-permissions")));
				}
			}else{
				sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Console-denied")));
			}

		}else if (cmd.getName().equalsIgnoreCase("ReferenceKeysRemove")) {
			//ReferenceKeysRemove
			if(sender.hasPermission("ReferenceKeys.Remove")){
				if(args.length==1){
					if(isKeyName(args[0])&&keyFile.getString(keyPath+args[0])!=null){
						// Setting the key to null removes its Owner and its Players together;
						// money already queued in Wait.yml stays.
						keyFile.set(keyPath+args[0], null);
						sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Key-removed"))+ChatColor.GOLD+args[0]);

						try {
							keyFile.save(keys);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Invalid-key")));
					}
				}else if(args.length==0){
					sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+"/ReferenceKeysRemove (Key)");
				}else if(args.length>1){
					sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Wrong-arguments")));
				}
			}else{
				sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"No-permissions")));
			}

		}else if (cmd.getName().equalsIgnoreCase("ReferenceKeysReload")) {
			//ReferenceKeysReload
			if(sender.hasPermission("ReferenceKeys.Reload")){
				// Re-reads config.yml and the four YAML files, so hand edits take effect without a
				// restart.
				reloadConfig(); loadYamls();
				sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Reloaded")));	
			}else{
				sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"No-permissions")));
			}
		}else if (cmd.getName().equalsIgnoreCase("ReferenceKeysInfo")) {
			//ReferenceKeysInfo
			if(sender.hasPermission("ReferenceKeys.Info")){
				if(args.length==1){
					//validKey?
					if(isKeyName(args[0])&&keyFile.getString(keyPath+args[0])!=null){
						//Info
						sender.sendMessage(ChatColor.RED+"<"+ChatColor.GOLD+"-----------------------------------"+ChatColor.RED+">");
						sender.sendMessage(ChatColor.GOLD+" | Key: "+ChatColor.GREEN+args[0]);
						sender.sendMessage(ChatColor.GOLD+" | Owner: "+ChatColor.GREEN+keyFile.getString(keyPath+args[0]+ownerPath));
						sender.sendMessage(ChatColor.GOLD+" | Listed users:");
						// An empty or missing Players list is shown as "Anyone", meaning nobody
						// has activated the key yet.
						if(!keyFile.getStringList(keyPath+args[0]+playersPath).isEmpty()){
							for(String user:keyFile.getStringList(keyPath+args[0]+playersPath)){
								sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.BLACK+"-"+ChatColor.GREEN+user);
							}
						}else{
							sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.GREEN+"Anyone");
						}
						sender.sendMessage(ChatColor.RED+"<"+ChatColor.GOLD+"-----------------------------------"+ChatColor.RED+">");
					}else{
						sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Invalid-key")));
					}
				}else if(args.length==0){
					sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+"/ReferenceKeysInfo (Key)");
				}else if(args.length>1){
					sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Wrong-arguments")));
				}
			}else{
				sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"No-permissions")));
			}

		}else if (cmd.getName().equalsIgnoreCase("ReferenceKeysPlayer")) {
			//ReferenceKeysPlayer
			if(sender.hasPermission("ReferenceKeys.Player")){
				if(args.length==1){
					//Player
					sender.sendMessage(ChatColor.RED+"<"+ChatColor.GOLD+"-----------------------------------"+ChatColor.RED+">");
					sender.sendMessage(ChatColor.GOLD+" | Player: "+ChatColor.GREEN+args[0]);
					sender.sendMessage(ChatColor.GOLD+" | Keys:");
					int numk=0;
					// Keys are matched to the player by case-sensitive equality of the stored
					// owner name, and the count drives the "Anyone" line when none match.
					if(keyFile.getString("Keys")!=null){
						for(String key: keyFile.getConfigurationSection("Keys").getKeys(false)){
							// Each key is expected to have an Owner value, because equals is
							// called on what getString returns.
							if(keyFile.getString(keyPath+key+ownerPath).equals(args[0])){
								sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.BLACK+"-"+ChatColor.GREEN+key);
								numk++;
							}
						}
					}
					if(numk==0){
						sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.GREEN+"Anyone");
					}
					sender.sendMessage(ChatColor.RED+"<"+ChatColor.GOLD+"-----------------------------------"+ChatColor.RED+">");
				}else if(args.length==0){
					sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+"/ReferenceKeysPlayer (Player)");
				}else if(args.length>1){
					sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Wrong-arguments")));
				}
			}else{
				sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"No-permissions")));
			}

		}else if (cmd.getName().equalsIgnoreCase("ReferenceKeysList")) {
			//ReferenceKeysList
			if(sender.hasPermission("ReferenceKeys.List")){
				//Pages
				HashMap<Integer,String> numberedKeys = new HashMap<Integer, String>();
				// Keys are numbered from 1 in the order the Keys section returns them, so page n
				// holds numbers 6(n-1)+1 to 6n.
				int num=1;
				for(String key: keyFile.getConfigurationSection("Keys").getKeys(false)){
					numberedKeys.put(num, key);
					num++;
				}
				// Adding 0.99 before truncating rounds up for this range of sizes: 7 keys gives
				// 1.17+0.99=2.16, so 2 pages; 6 keys gives 1.99, so 1 page; 0 keys gives 0, which
				// sends No-keys.
				int page=(int)(numberedKeys.size()/6.0+0.99);
				if(args.length==0){
					if(page!=0){
						sender.sendMessage(ChatColor.RED+"<"+ChatColor.GOLD+"----------------1/"+page+"-----------------"+ChatColor.RED+">");
						sender.sendMessage(ChatColor.GOLD+" |");
						// With no argument the first page is shown, and numbers missing past the
						// last key are skipped.
						if(numberedKeys.containsKey(1)){
							sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.BLACK+"-"+ChatColor.GREEN+numberedKeys.get(1));
						}
						if(numberedKeys.containsKey(2)){
							sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.BLACK+"-"+ChatColor.GREEN+numberedKeys.get(2));
						}
						if(numberedKeys.containsKey(3)){
							sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.BLACK+"-"+ChatColor.GREEN+numberedKeys.get(3));
						}
						if(numberedKeys.containsKey(4)){
							sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.BLACK+"-"+ChatColor.GREEN+numberedKeys.get(4));
						}
						if(numberedKeys.containsKey(5)){
							sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.BLACK+"-"+ChatColor.GREEN+numberedKeys.get(5));
						}
						if(numberedKeys.containsKey(6)){
							sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.BLACK+"-"+ChatColor.GREEN+numberedKeys.get(6));
						}
						sender.sendMessage(ChatColor.GOLD+" |");
						sender.sendMessage(ChatColor.RED+"<"+ChatColor.GOLD+"------------------------------------"+ChatColor.RED+">");
					}else{
						sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"No-keys")));
					}
				}if(args.length==1){
					// The one-to-nine-digit pattern keeps parseInt inside int range before the
					// number is compared with the page count; page 0, text or a number above the
					// count gets No-page.
					if(args[0].matches("[0-9]{1,9}")&&Integer.parseInt(args[0])<=page&&Integer.parseInt(args[0])>0){
						sender.sendMessage(ChatColor.RED+"<"+ChatColor.GOLD+"----------------"+args[0]+"/"+page+"-----------------"+ChatColor.RED+">");
						// max is the count of keys on the earlier pages: page 3 gives 12, so
						// numbers 13 to 18 are shown.
						int max=6*(Integer.parseInt(args[0])-1);
						sender.sendMessage(ChatColor.GOLD+" |");
						if(numberedKeys.containsKey(1+max)){
							sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.BLACK+"-"+ChatColor.GREEN+numberedKeys.get(1+max));
						}
						if(numberedKeys.containsKey(2+max)){
							sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.BLACK+"-"+ChatColor.GREEN+numberedKeys.get(2+max));
						}
						if(numberedKeys.containsKey(3+max)){
							sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.BLACK+"-"+ChatColor.GREEN+numberedKeys.get(3+max));
						}
						if(numberedKeys.containsKey(4+max)){
							sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.BLACK+"-"+ChatColor.GREEN+numberedKeys.get(4+max));
						}
						if(numberedKeys.containsKey(5+max)){
							sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.BLACK+"-"+ChatColor.GREEN+numberedKeys.get(5+max));
						}
						if(numberedKeys.containsKey(6+max)){
							sender.sendMessage(ChatColor.GOLD+" |    "+ChatColor.BLACK+"-"+ChatColor.GREEN+numberedKeys.get(6+max));
						}
						sender.sendMessage(ChatColor.GOLD+" |");
						sender.sendMessage(ChatColor.RED+"<"+ChatColor.GOLD+"------------------------------------"+ChatColor.RED+">");
					}else{
						sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"No-page")));
					}
				}else if(args.length>1){
					sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"Wrong-arguments")));
				}
			}else{
				sender.sendMessage(ChatColor.DARK_BLUE+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"))+" "+ChatColor.GREEN+ChatColor.translateAlternateColorCodes('&', langFile.getString(messagePath+"No-permissions")));
			}
		}
		return true;}
}
