/*
 * Stand-in for Bukkit's Scoreboard: entries with their scores, and the objective shown.
 */
package org.bukkit.scoreboard;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Scoreboard {

	final Map<String, Integer> scores = new HashMap<>();
	private Objective objective;

	public Objective registerNewObjective(String name, String criteria) {
		return objective = new Objective(this);
	}

	public Set<String> getEntries() {
		return new HashSet<>(scores.keySet());
	}

	public void resetScores(String entry) {
		scores.remove(entry);
	}

	// The sidebar as shown: the objective's title, then the entries by score, high to low.
	@Override
	public String toString() {
		if (objective == null || objective.slot != DisplaySlot.SIDEBAR) return "no sidebar";
		StringBuilder board = new StringBuilder(objective.displayName);
		scores.entrySet().stream().sorted(Map.Entry.comparingByValue(Comparator.reverseOrder()))
				.forEach(entry -> board.append('\n').append(entry.getKey()));
		return board.toString();
	}
}
