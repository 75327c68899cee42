/*
 * Stand-in for Bukkit's Objective: the scores shown on a scoreboard under a title.
 */
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public class Objective {

	private final Scoreboard scoreboard;
	String displayName;
	DisplaySlot slot;

	Objective(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDisplaySlot(DisplaySlot slot) {
		this.slot = slot;
	}

	public Score getScore(OfflinePlayer entry) {
		return new Score(scoreboard, entry.getName());
	}
}
