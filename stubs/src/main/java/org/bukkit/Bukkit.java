/*
 * Stand-in for Bukkit's static entry point: answers from the running stand-in Server.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {

	static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(server.players.values());
	}

	public static Player getPlayerExact(String name) {
		return server.players.get(name);
	}

	public static Player getPlayer(UUID id) {
		for (Player player : server.players.values()) {
			if (player.getUniqueId().equals(id)) return player;
		}
		return null;
	}

	/**
	 * A player seen on this server, or null for an id that no name seen gives.
	 */
	public static OfflinePlayer getOfflinePlayer(UUID id) {
		for (String name : server.names) {
			OfflinePlayer player = new OfflinePlayer(name);
			if (player.getUniqueId().equals(id)) return player;
		}
		return null;
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return new OfflinePlayer(name);
	}

	public static void broadcastMessage(String message) {
		server.out.println("[broadcast] " + message);
	}

	public static ScoreboardManager getScoreboardManager() {
		return new ScoreboardManager();
	}
}
