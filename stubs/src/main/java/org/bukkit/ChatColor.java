/*
 * Stand-in for Bukkit's ChatColor: the colours the plug-in uses, written as their § codes.
 */
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
