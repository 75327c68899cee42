/*
 * Stand-in for the GriefPrevention plug-in: each player's remaining claim blocks, set at the
 * console.
 */
package me.ryanhamshire.GriefPrevention;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.Plugin;

public class GriefPrevention implements Plugin {

	public static GriefPrevention instance;
	public final DataStore dataStore = new DataStore();

	public GriefPrevention() {
		instance = this;
	}

	@Override
	public String getName() {
		return "GriefPrevention";
	}

	public static class DataStore {

		private final Map<UUID, PlayerData> players = new HashMap<>();

		public PlayerData getPlayerData(UUID id) {
			return players.computeIfAbsent(id, key -> new PlayerData());
		}
	}

	public static class PlayerData {

		private int remainingClaimBlocks;

		/**
		 * Returns a stored count, where the real PlayerData computes it from accrued and bonus
		 * blocks less the area claimed.
		 */
		public int getRemainingClaimBlocks() {
			return remainingClaimBlocks;
		}

		public void setRemainingClaimBlocks(int remainingClaimBlocks) {
			this.remainingClaimBlocks = remainingClaimBlocks;
		}
	}
}
