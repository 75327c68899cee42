/*
 * Stand-in for Bukkit's EntityType: the entity kinds the plug-in spawns.
 */
package org.bukkit.entity;

public enum EntityType {
	FIREWORK
}
