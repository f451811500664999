// Stand-in for the Bukkit API: chat colours; each one prints as the section sign and its code.
package org.bukkit;

public enum ChatColor {
	DARK_RED('4'),
	GOLD('6'),
	GRAY('7'),
	RED('c'),
	YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
