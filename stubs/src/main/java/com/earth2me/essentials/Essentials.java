/*
 * Stand-in for the Essentials plug-in: keeps each player's AFK state and registers the economy.
 */
package com.earth2me.essentials;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicesManager;

public class Essentials implements Plugin, IEssentials {

	private final Map<UUID, User> users = new HashMap<>();

	public Essentials(ServicesManager services) {
		services.register(Economy.class, new Economy());
	}

	@Override
	public String getName() {
		return "Essentials";
	}

	@Override
	public User getUser(Player player) {
		return users.computeIfAbsent(player.getUniqueId(), id -> new User());
	}
}
