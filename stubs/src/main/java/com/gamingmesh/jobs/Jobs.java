/*
 * Stand-in for the Jobs plug-in: each player's total of job levels, set at the console.
 */
package com.gamingmesh.jobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Jobs implements Plugin {

	private static PlayerManager playerManager;

	public Jobs() {
		playerManager = new PlayerManager();
	}

	public static PlayerManager getPlayerManager() {
		return playerManager;
	}

	@Override
	public String getName() {
		return "Jobs";
	}

	public static class PlayerManager {

		private final Map<UUID, JobsPlayer> players = new HashMap<>();

		public JobsPlayer getJobsPlayer(Player player) {
			return players.computeIfAbsent(player.getUniqueId(), id -> new JobsPlayer());
		}
	}

	public static class JobsPlayer {

		private int totalLevels;

		/**
		 * Returns a number set at the console; the real JobsPlayer works it out from the player's
		 * jobs.
		 */
		public int getTotalLevels() {
			return totalLevels;
		}

		public void setTotalLevels(int totalLevels) {
			this.totalLevels = totalLevels;
		}
	}
}
