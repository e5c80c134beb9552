package me.obmevex.ReferenceKeys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each test starts the stand-in server from an empty plugins/ReferenceKeys/ under target/, as its main does **/
class MainTest {
	final PrintStream stdout = System.out;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * JUnit builds a new MainTest for each test, so each test starts with its own server and bank;
	 * tests that replace it restart the plug-in over files already on disk.
	 */
	Server server = new Server();
	String enabled;

	@BeforeEach
	void start() throws Exception {
		// Emptying the folder makes the plug-in write its default files again, so each test starts
		// with no keys, addresses or waiting money.
		File folder = new File("plugins/ReferenceKeys");
		if (folder.exists()) {
			for (File file : folder.listFiles()) {
				file.delete();
			}
		}
		// Set before start so the enable messages are caught too; autoflush makes each println
		// reach the buffer at once.
		System.setOut(new PrintStream(out, true));
		server.start();
		enabled = run();
	}

	@AfterEach
	void restore() {
		System.setOut(stdout);
	}

	/** Runs console lines and gives what they printed **/
	String run(String... lines) {
		for (String line : lines) {
			server.run(line);
		}
		String printed = out.toString();
		// Cleared after reading so the next call returns only its own output.
		out.reset();
		return printed;
	}

	String get(String player) {
		String printed = run(player + " /ReferenceKeysGet");
		// For a reply such as 'You get the key: K', the key is what follows the last ': ', and
		// trim drops the line break.
		return printed.substring(printed.lastIndexOf(": ") + 2).trim();
	}

	YamlConfiguration yml(String name) {
		return YamlConfiguration.loadConfiguration(new File("plugins/ReferenceKeys/" + name));
	}

	@Test
	void enableWritesFilesAndCountsKeys() throws Exception {
		assertTrue(enabled.contains("[ReferenceKeys] Found 0 Keys"));
		assertEquals(3, yml("config.yml").getInt("Max"));
		assertEquals(15, yml("Lang.yml").getConfigurationSection("Message").getKeys(false).size());
		assertTrue(yml("Keys.yml").isConfigurationSection("Keys"));
		assertTrue(yml("Ip.yml").isConfigurationSection("IP"));
		assertTrue(new File("plugins/ReferenceKeys/Wait.yml").exists());
		run("join Alice 127.0.0.2");
		String key = get("Alice");
		get("Alice");
		// Alice now owns two keys, and a second server over the same files must count both when it
		// enables.
		server = new Server();
		server.start();
		assertTrue(run().contains("[ReferenceKeys] Found 2 Keys"));
		// econ is static and would still hold the first server's bank. With it cleared and no
		// economy registered, the plug-in disables itself, so Bob's join reaches no listener and
		// his address never gets into Ip.yml.
		Main.econ = null;
		server = new Server();
		server.economy = null;
		server.start();
		assertTrue(run("join Bob 127.0.0.3", "Bob /ReferenceKeysActive " + key).contains("[Bob] ReferenceKeys is disabled"));
		assertFalse(yml("Ip.yml").contains("IP.127|0|0|3"));
		Path keys = Path.of("plugins/ReferenceKeys/Keys.yml");
		// An indented '[broken' line makes Keys.yml fail to parse.
		Files.writeString(keys, Files.readString(keys) + "  [broken\n");
		String broken = Files.readString(keys);
		server = new Server();
		server.start();
		// The plug-in must leave the unreadable file as it was rather than save over it, and it
		// must stop taking commands.
		assertEquals(broken, Files.readString(keys));
		assertTrue(run("join Alice 127.0.0.2", "Alice /ReferenceKeysGet").contains("[Alice] ReferenceKeys is disabled"));
	}

	@Test
	void disableLogsUnloadedUnlessSilent() throws Exception {
		server.stop();
		assertTrue(run().contains("[ReferenceKeys] Unloaded Succesfully"));
		// Silent-loading is read on the next start: the farewell still prints, and only the
		// 'Unloaded' line goes.
		Files.writeString(Path.of("plugins/ReferenceKeys/config.yml"), "Silent-loading: true\n");
		server = new Server();
		server.start();
		server.stop();
		String printed = run();
		assertFalse(printed.contains("Unloaded"));
		assertTrue(printed.contains("Thank you for using my plugin"));
	}

	@Test
	void joinListsAddressOnceAndPaysWaitingMoney() {
		run("join Alice 127.0.0.2", "join Bob 127.0.0.3", "join Carl 127.0.0.3", "join Bob 127.0.0.3");
		assertEquals(List.of("Carl", "Bob"), yml("Ip.yml").getStringList("IP.127|0|0|3"));
		String key = get("Alice");
		// Alice is offline when her key is used, so her 10 waits in Wait.yml; Alice2, whose name
		// starts with hers, must not receive it.
		run("quit Alice", "join Alice2 127.0.0.4", "Bob /ReferenceKeysActive " + key);
		assertEquals(10.0, yml("Wait.yml").getDouble("Wait.Alice.Money"));
		assertNull(server.economy.balances.get("Alice2"));
		// On her next join the waiting money is paid out and the Wait.yml entry is removed.
		assertTrue(run("join Alice 127.0.0.2").contains("[Alice] [ReferenceKeys] Someone activated your key, you got: 10.0$"));
		assertEquals(10.0, server.economy.balances.get("Alice"));
		assertNull(yml("Wait.yml").get("Wait.Alice"));
	}

	@Test
	void helpShowsVersion() {
		// Lower case still reaches the command, since dispatch matches names ignoring case.
		String printed = run("/referencekeys");
		assertTrue(printed.contains("[Console] Reference Keys [1.0]"));
		assertTrue(printed.contains("[Console] /ReferenceKeysList <Page>: Get all the Reference Keys"));
	}

	@Test
	void getGivesKeysUntilMaxFromTheAddress() {
		// Alice and Carl share an address and Max is 3, so Alice's three keys use up Carl's
		// allowance too; operators are exempt.
		run("join Alice 127.0.0.2", "join Carl 127.0.0.2");
		String key = get("Alice");
		assertEquals("Alice", yml("Keys.yml").getString("Keys." + key + ".Owner"));
		get("Alice");
		get("Alice");
		assertTrue(run("Carl /ReferenceKeysGet").contains("[Carl] ReferenceKeys You reached the max of reference keys"));
		run("op Carl");
		assertTrue(run("Carl /ReferenceKeysGet").contains("[Carl] ReferenceKeys You get the key: "));
	}

	@Test
	void activePaysPlayerAndOnlineOwner() {
		run("join Alice 127.0.0.2", "join Bob 127.0.0.3");
		String key = get("Alice");
		String printed = run("Bob /ReferenceKeysActive " + key);
		assertTrue(printed.contains("[Alice] [ReferenceKeys] Someone activated your key, you got: 10.0$"));
		assertTrue(printed.contains("[Bob] ReferenceKeys You used the key: " + key));
		assertTrue(printed.contains("[Bob] ReferenceKeys You get the reward: 100$"));
		assertEquals(100.0, server.economy.balances.get("Bob"));
		assertEquals(10.0, server.economy.balances.get("Alice"));
		assertEquals(List.of("Bob"), yml("Keys.yml").getStringList("Keys." + key + ".Players"));
	}

	@Test
	void activeRefusesUsedInvalidOwnKeysAndMaxActivation() {
		run("join Alice 127.0.0.2", "join Bob 127.0.0.3", "join Dave 127.0.0.4");
		String key = get("Alice");
		String other = get("Dave");
		run("Bob /ReferenceKeysActive " + key);
		assertTrue(run("Bob /ReferenceKeysActive " + key).contains("[Bob] ReferenceKeys You already used this Reference Key"));
		// '1' is no key, and neither is a path inside a key such as K.Owner.
		assertTrue(run("Bob /ReferenceKeysActive 1").contains("[Bob] ReferenceKeys The key dont exist"));
		assertTrue(run("Bob /ReferenceKeysActive " + key + ".Owner").contains("[Bob] ReferenceKeys The key dont exist"));
		assertTrue(run("Alice /ReferenceKeysActive " + key).contains("[Alice] ReferenceKeys This is your own key"));
		// Alice rejoins from a new address that Eve then shares, so Eve counts as the owner and is
		// refused.
		run("join Alice 127.0.0.5", "join Eve 127.0.0.5");
		assertTrue(run("Eve /ReferenceKeysActive " + key).contains("[Eve] ReferenceKeys This is your own key"));
		run("join Carl 127.0.0.3");
		assertTrue(run("Carl /ReferenceKeysActive " + other).contains("[Carl] ReferenceKeys You reached the max of reference keys"));
		run("op Carl");
		assertTrue(run("Carl /ReferenceKeysActive " + other).contains("[Carl] ReferenceKeys You used the key: " + other));
	}

	@Test
	void removeDeletesKey() {
		run("join Alice 127.0.0.2");
		String key = get("Alice");
		assertTrue(run("/ReferenceKeysRemove " + key).contains("[Console] ReferenceKeys You removed the key: " + key));
		assertFalse(yml("Keys.yml").contains("Keys." + key));
		assertTrue(run("/ReferenceKeysRemove " + key).contains("[Console] ReferenceKeys The key dont exist"));
	}

	@Test
	void reloadReadsConfig() throws Exception {
		Files.writeString(Path.of("plugins/ReferenceKeys/config.yml"), "Prefix: Refs\n");
		assertTrue(run("/ReferenceKeysReload").contains("[Console] Refs Plugin was reloaded"));
	}

	@Test
	void infoShowsOwnerAndUsers() {
		run("join Alice 127.0.0.2", "join Bob 127.0.0.3");
		String key = get("Alice");
		String printed = run("/ReferenceKeysInfo " + key);
		assertTrue(printed.contains("[Console]  | Owner: Alice"));
		assertTrue(printed.contains("[Console]  |    Anyone"));
		run("Bob /ReferenceKeysActive " + key);
		assertTrue(run("Bob /ReferenceKeysInfo " + key).contains("[Bob]  |    -Bob"));
		assertTrue(run("/ReferenceKeysInfo 1").contains("[Console] ReferenceKeys The key dont exist"));
	}

	@Test
	void playerShowsOwnedKeys() {
		run("join Alice 127.0.0.2");
		String key = get("Alice");
		assertTrue(run("/ReferenceKeysPlayer Alice").contains("[Console]  |    -" + key));
		assertTrue(run("/ReferenceKeysPlayer Bob").contains("[Console]  |    Anyone"));
	}

	@Test
	void listShowsPagesOfSix() {
		assertTrue(run("/ReferenceKeysList").contains("[Console] ReferenceKeys There aren't keys"));
		// Op lets Alice pass Max and take seven keys: six fill page 1 and the seventh goes to page
		// 2.
		run("join Alice 127.0.0.2", "op Alice");
		String last = null;
		for (int i = 0; i < 7; i++) {
			last = get("Alice");
		}
		String first = run("/ReferenceKeysList");
		assertTrue(first.contains("[Console] <----------------1/2----------------->"));
		// Each listed key starts with ' -', so splitting on it gives one part more than the keys
		// shown.
		assertEquals(6, first.split(" -").length - 1);
		String second = run("/ReferenceKeysList 2");
		assertTrue(second.contains("2/2") && second.contains("-" + last));
		assertTrue(run("/ReferenceKeysList 3").contains("[Console] ReferenceKeys This page don't exist"));
	}

	@Test
	void consoleDenied() {
		assertTrue(run("/ReferenceKeysGet").contains("[Console] ReferenceKeys Only players can use it"));
		assertTrue(run("/ReferenceKeysActive 1").contains("[Console] ReferenceKeys Only players can use it"));
	}

	@Test
	void noPermissions() {
		run("join Bob 127.0.0.3");
		assertTrue(run("Bob /ReferenceKeysRemove 1").contains("[Bob] ReferenceKeys You dont have permissions to this"));
		assertTrue(run("Bob /ReferenceKeysReload").contains("[Bob] ReferenceKeys You dont have permissions to this"));
	}

	@Test
	void usageAndWrongArguments() {
		run("join Bob 127.0.0.3", "op Bob");
		// Bob is an operator, so only the argument count decides: none gives the usage line, and
		// two give the wrong-arguments reply.
		for (String command : new String[] {"ReferenceKeysActive (Key)", "ReferenceKeysRemove (Key)", "ReferenceKeysInfo (Key)", "ReferenceKeysPlayer (Player)"}) {
			String name = command.split(" ")[0];
			assertTrue(run("Bob /" + name).contains("[Bob] ReferenceKeys /" + command));
			assertTrue(run("Bob /" + name + " 1 2").contains("[Bob] ReferenceKeys The arguments are wrong"));
		}
		assertTrue(run("Bob /ReferenceKeysList 1 2").contains("[Bob] ReferenceKeys The arguments are wrong"));
	}
}
