/*
 * Stand-in for Bukkit's Color: the firework colours the plug-in uses.
 */
package org.bukkit;

public enum Color {
	RED, AQUA
}
