// Stand-in for the Bukkit API: the colour codes ModMode puts in its messages.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c'), RESET('r');

	final char code;

	ChatColor(char code) { this.code = code; }
	@Override
	public String toString() { return "\u00a7" + code; }
}
