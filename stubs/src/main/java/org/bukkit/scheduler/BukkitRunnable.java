/*
 * Stand-in for Bukkit's BukkitRunnable: a task for the stand-in server's scheduler.
 */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

	/**
	 * Runs this task delay ticks from now, then every period ticks.
	 */
	public void runTaskTimer(Plugin plugin, long delay, long period) {
		Bukkit.getServer().runTaskTimer(plugin, this, delay, period);
	}
}
