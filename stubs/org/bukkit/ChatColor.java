package org.bukkit;

/** Stand-in for Bukkit's chat colours: the ones ReferenceKeys uses, each written as '§' and its code **/
public enum ChatColor {
	BLACK('0'), DARK_BLUE('1'), GOLD('6'), GREEN('a'), RED('c'), YELLOW('e');

	final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "§" + code;
	}

	/** Each altChar that stands before a colour or format code becomes '§' **/
	public static String translateAlternateColorCodes(char altChar, String text) {
		// Keeps the code's case; Bukkit lowercases it.
		return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altChar)) + "(?=[0-9a-fk-orA-FK-OR])", "§");
	}
}
