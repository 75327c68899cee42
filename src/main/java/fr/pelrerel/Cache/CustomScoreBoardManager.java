package fr.pelrerel.Cache;

import fr.pelrerel.autorank.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Holds the sidebar board. The first addPlayerScoreboard call builds it and later calls show the
 * same board, so refresh updates it for every player.
 */
public class CustomScoreBoardManager {
	
	public ScoreboardManager scoreboardManager;
	public Scoreboard scoreboard;
	public Objective objective;
	
	private Main main;
	
	public CustomScoreBoardManager(Main main) {
		this.main = main;
	}
	
	
	
	/**
	 * Does nothing until addPlayerScoreboard has set scoreboard and objective. Every entry is cleared
	 * first because each line's text is its entry name; once the time text changes, the old line
	 * would otherwise stay as a separate entry.
	 */
	public void refresh() {
		if(scoreboard == null) return;
		for(String ligne : scoreboard.getEntries()) {
			scoreboard.resetScores(ligne);
		}
		for (int i = 1; i <= main.topTimePlayerList.size(); i++) {
			// Rank i reads message key "scoreboard.<i>" and list index i-1. The score of -i puts
			// rank 1 at the top, because the sidebar sorts by score from high to low.
			Score score = objective.getScore(Bukkit.getOfflinePlayer(main.getmessages().getString("scoreboard." + i).replace("&", "§").replace("{time}", calculTime(i - 1)).replace("{player}", main.topTimePlayerList.get(i - 1).getName())));
			score.setScore(0 - i);
		}
	}

	public void addPlayerScoreboard(Player player) {
		if(scoreboard != null) {
			player.setScoreboard(scoreboard);
			return;
		}
		
		scoreboardManager = Bukkit.getScoreboardManager();
		scoreboard = scoreboardManager.getNewScoreboard();
		player.setScoreboard(scoreboard);
		
		// The "dummy" criterion means scores change only when set here.
		objective = scoreboard.registerNewObjective("lobby", "dummy");
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		objective.setDisplayName(main.getmessages().getString("scoreboard.title").replace("&", "§"));
		
		for (int i = 1; i <= main.topTimePlayerList.size(); i++) {
			Score score = objective.getScore(Bukkit.getOfflinePlayer(main.getmessages().getString("scoreboard." + i).replace("&", "§").replace("{time}", calculTime(i - 1)).replace("{player}", main.topTimePlayerList.get(i - 1).getName())));
			score.setScore(0 - i);
		}
	}


	
	/**
	 * Formats the seconds stored at indice in topTimeList as days, hours and minutes, dropping
	 * leftover seconds. For example, 90061 gives "1d1h1m". indice must be below
	 * topTimeList.size().
	 */
	public String calculTime( int indice) {
		
		long tempsjouer = main.topTimeList.get(indice);
		
		long jours = tempsjouer /86400L;
		long heures = (tempsjouer - jours*86400L)/3600L;
		long minutes = (tempsjouer - (jours*86400L+heures*3600L))/60L;
		
		return jours + "d" + heures + "h" + minutes + "m";
		
	}
	
}
