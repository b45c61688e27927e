// Stand-in for the Bukkit API: only the colours EasyCourt uses, with their real codes.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c'), GOLD('6'), AQUA('b'), DARK_AQUA('3'), BOLD('l');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
