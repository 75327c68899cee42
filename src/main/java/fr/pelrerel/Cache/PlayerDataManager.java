package fr.pelrerel.Cache;

import fr.pelrerel.autorank.Main;

import org.bukkit.entity.Player;

/**
 * Moves a player's stored time and grade into the cache and writes them back.
 */
public class PlayerDataManager {

	private Main main;

	public PlayerDataManager(Main main) {
		this.main = main;
	}

	public void loadPlayerData(Player player) {
		PlayerData dataP = main.sql.createPlayerData(player);
		if (dataP != null) main.dataPlayers.put(player, dataP);
	}

	/**
	 * Writes the cached data to the player's row, then drops it from the cache.
	 */
	public void savePlayerData(Player player) {
		main.sql.updatePlayerData(player);
		main.dataPlayers.remove(player);
	}

}
