/*
 * Connects player join and quit to Main's storage: on join it creates the SQL user, loads the
 * player's data into the cache and, when the scoreboard flag is set, shows the shared sidebar; on
 * quit it saves the data.
 */
package fr.pelrerel.autorank;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EventsClass implements Listener {

	private Main source;
	
	public EventsClass(Main main) {
		source = main;
	}


	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		source.sql.createUser(player);//création de données
		source.dataManager.loadPlayerData(player);
		if(source.getConfig().getBoolean("generalConfig.Enable-Scoreboard")) {
			source.scoreboard.addPlayerScoreboard(player);
		}
	}


	@EventHandler
	public void quit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		source.dataManager.savePlayerData(player);
	}

}
