/*
 * Stand-in for Bukkit's World: spawns the only entity the plug-in asks for, a firework.
 */
package org.bukkit;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;

public class World {

	public Firework spawnEntity(Location location, EntityType type) {
		return new Firework();
	}
}
