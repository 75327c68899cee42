/*
 * Stand-in for Vault's permission service: one primary group a player, "default" until set;
 * permission nodes are the player's own.
 */
package net.milkbowl.vault.permission;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class Permission {

	private final Map<UUID, String> groups = new HashMap<>();

	public String getPrimaryGroup(Player player) {
		return groups.getOrDefault(player.getUniqueId(), "default");
	}

	public boolean playerHas(Player player, String node) {
		return player.hasPermission(node);
	}

	public boolean playerInGroup(Player player, String group) {
		return getPrimaryGroup(player).equals(group);
	}

	public boolean playerAddGroup(Player player, String group) {
		groups.put(player.getUniqueId(), group);
		return true;
	}

	public boolean playerRemoveGroup(Player player, String group) {
		return playerInGroup(player, group) && groups.remove(player.getUniqueId()) != null;
	}
}
