/*
 * Stand-in for Bukkit's Score: an entry's score on a scoreboard.
 */
package org.bukkit.scoreboard;

public class Score {

	private final Scoreboard scoreboard;
	private final String entry;

	Score(Scoreboard scoreboard, String entry) {
		this.scoreboard = scoreboard;
		this.entry = entry;
	}

	public void setScore(int score) {
		scoreboard.scores.put(entry, score);
	}
}
