/*
 * Stand-in for Bukkit's CommandSender: whatever messages can be sent to.
 */
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);
}
