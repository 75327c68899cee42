/*
 * Stand-in for Vault's economy service: a balance a player, 0 until set at the console.
 */
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class Economy {

	private final Map<UUID, Double> balances = new HashMap<>();

	public double getBalance(Player player) {
		return balances.getOrDefault(player.getUniqueId(), 0.0);
	}

	public void setBalance(Player player, double amount) {
		balances.put(player.getUniqueId(), amount);
	}
}
