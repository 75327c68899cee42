/*
 * Stand-in for Bukkit's Plugin: a plug-in known by its name, enabled and disabled by the server.
 */
package org.bukkit.plugin;

public interface Plugin {

	String getName();

	default void onEnable() {
	}

	default void onDisable() {
	}
}
