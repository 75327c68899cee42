/*
 * Stand-in for Essentials' plug-in interface: its users.
 */
package com.earth2me.essentials;

import org.bukkit.entity.Player;

public interface IEssentials {

	User getUser(Player player);
}
