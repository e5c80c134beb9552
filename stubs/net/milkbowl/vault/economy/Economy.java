package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

/** Stand-in for Vault's Economy service: the one member ReferenceKeys calls **/
public interface Economy {
	/**
	 * Returns nothing here; Vault's gives an EconomyResponse.
	 */
	void depositPlayer(Player player, double amount);
}
