/*
 * Stand-in for Bukkit's Player: an online player whose messages and sounds print as
 * "[NAME] text", with the permissions given at the console and a scoreboard.
 */
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Sounds print as chat lines, hasPermission sees only nodes added here, and getScoreboard gives
 * null until set, unlike Bukkit's main scoreboard.
 */
public class Player extends OfflinePlayer implements CommandSender {

	private final Set<String> permissions = new HashSet<>();
	private Scoreboard scoreboard;

	public Player(String name) {
		super(name);
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().out.println("[" + getName() + "] " + message);
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	public Location getLocation() {
		return new Location();
	}

	public World getWorld() {
		return new World();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		sendMessage("sound " + sound + " volume " + volume + " pitch " + pitch);
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}
}
