/*
 * Stand-in for Bukkit's ConsoleCommandSender: the server console, which prints messages as they are.
 */
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
