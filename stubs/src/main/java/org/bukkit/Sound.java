/*
 * Stand-in for Bukkit's Sound: the sound names that config.yml may give.
 */
package org.bukkit;

public enum Sound {
	ENTITY_PLAYER_LEVELUP, UI_TOAST_CHALLENGE_COMPLETE
}
