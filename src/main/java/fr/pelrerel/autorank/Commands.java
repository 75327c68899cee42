/*
 * Parses /autorank and /ar for players and dispatches on the first argument to play, reset, time,
 * reload, mytime or a help listing. It reads and edits Main's dataPlayers cache and sql store, and
 * builds every reply from messages.yml or config.yml text with & turned into the § colour code.
 * Played time is handled as seconds and shown as days, hours and whole minutes by the same
 * division in AffichageTempsJoueur and in mytime; time given by admins is in minutes and
 * multiplied by 60.
 */
package fr.pelrerel.autorank;

import fr.pelrerel.Cache.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Handles /autorank and /ar for players only; other senders get no reply. Always returns true.
 */
public class Commands implements CommandExecutor{

	/**
	 * Plugin instance giving access to the player cache, the sql store and both configuration
	 * files.
	 */
	private Main src;
	
	public Commands(Main main) {
		src = main;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String msg, String[] args) {
		if(sender instanceof Player) {
			Player player = (Player) sender;
			// Gate for everything below: a player holding none of these three permissions, like a
			// non-player sender, gets no reply at all. Passing it is enough for play, which has no
			// permission check of its own.
			if(player.hasPermission("autorank.play") || player.hasPermission("autorank.admin") || player.hasPermission("autorank.mytime")) {
				if(cmd.getName().equalsIgnoreCase("autorank") || cmd.getName().equalsIgnoreCase("ar")) {
					if (args.length != 0) {

						// Lower-casing makes subcommands case-insensitive, so PLAY and Play both
						// match.
						switch (args[0].toLowerCase()) {

						case "play":
							// Exactly two arguments are required; play alone or with extra words
							// gets the usage line.
							if (args.length == 2) {
								Player target = Bukkit.getPlayerExact(args[1]);
								if (target != null) {
									AffichageTempsJoueur(target, player);
								} else
									player.sendMessage(src.getmessages().getString("error.error").replace("&", "§") + ": "
											+ src.getmessages().getString("error.notonline").replace("&", "§").replace(
													"{player}",
													args[1]
													));
							} else
								player.sendMessage(
										src.getmessages().getString("error.error").replace("&", "§") + ": " + "§e/autorank play <player>");
							break;

						case "reset":
							if (player.hasPermission("autorank.admin")) {
								if (args.length == 2) {
									Player target = Bukkit.getPlayerExact(args[1]);
									if (target == null) {
										player.sendMessage(src.getmessages().getString("error.error").replace("&", "§") + ": "
												+ src.getmessages().getString("error.notonline").replace("&", "§").replace("{player}", args[1]));
										break;
									}
									// Dropping the cached entry means play and mytime report 0 for
									// this player afterwards, since both fall back to zero when no
									// entry exists; the stored record is then reset through sql.
									if (src.dataPlayers.containsKey(target))
										src.dataPlayers.remove(target);
									src.sql.resetJoueur(target);

									player.sendMessage(
											src.getConfig().getString("success.resetplayer").replace("&", "§").replace(
													"{player}",
													target.getName()
													));

								} else
									player.sendMessage(src.getmessages().getString("error.error").replace("&", "§") + ": "
											+ "§e/autorank reset <player>");
							} else
								player.sendMessage(
										src.getConfig().getString("messages.Noperms").replace("&", "§").replace(
												"{player}",
												player.getName()
												));

							break;

						case "time":
							if (player.hasPermission("autorank.admin")) {
								// The shape must be time <add|remove> <player> <minutes>; any
								// other argument count prints both usage lines.
								if (args.length == 4) {
									if (args[1].length() != 0) {
										// Looked up before the action is known; a name that is not
										// online gives null, which is then passed to the
										// containsKey check below.
										Player target = Bukkit.getPlayerExact(args[2]);
										if (args[1].equalsIgnoreCase("add")) {
											if (args[2].length() != 0 && args[3].length() != 0) {
												try {
													// Minutes are converted to seconds: time add X 90
													// calls UserUpdate with 5400. parseInt also accepts
													// a sign, so -5 passes as -300, while text such as
													// 1h lands in the catch and shows the usage line.
													int minuteadd = Integer.parseInt(args[3]);
													// Only players with a cached entry are updated, so
													// an online player without one also gets the
													// not-online message.
													if (src.dataPlayers.containsKey(target)) {
														src.sql.UserUpdate(target, minuteadd * 60);
														AffichageTempsJoueur(target, player);
													} else {
														player.sendMessage(src.getmessages().getString("error.error").replace("&", "§")
																+ ": " + src.getmessages().getString("error.notonline").replace("&", "§")
																.replace("{player}", args[2]));
													}

												} catch (NumberFormatException nfe) {
													player.sendMessage(
															src.getmessages().getString("error.error").replace("&", "§") + ": "
																	+ "§e/autorank time add <player> <minutes>");
												}
											} else {
												player.sendMessage(src.getmessages().getString("error.error").replace("&", "§")
														+ ": " + "§e/autorank time add <player> <minutes>");
											}
										}

										else if (args[1].equalsIgnoreCase("remove")) {
											if (args[2].length() != 0 && args[3].length() != 0) {
												try {
													int minuteadd = Integer.parseInt(args[3]);
													if (src.dataPlayers.containsKey(target)) {
														// The sign is flipped, so remove X 30 passes -1800,
														// and a negative argument here adds time instead.
														src.sql.UserUpdate(target, -minuteadd * 60);
														AffichageTempsJoueur(target, player);
													} else {
														player.sendMessage(src.getmessages().getString("error.error").replace("&", "§")
																+ ": " + src.getmessages().getString("error.notonline").replace("&", "§")
																.replace("{player}", args[2]));
													}
												} catch (NumberFormatException nfe) {
													player.sendMessage(
															src.getmessages().getString("error.error").replace("&", "§") + ": "
																	+ "§e/autorank time remove <player> <minutes>");
												}
											} else {
												player.sendMessage(src.getmessages().getString("error.error").replace("&", "§")
														+ ": " + "§e/autorank time remove <player> <minutes>");
											}
										} else {
											player.sendMessage(src.getmessages().getString("error.error").replace("&", "§")
													+ ": " + "§e/autorank time add <player> <minutes>");
											player.sendMessage(src.getmessages().getString("error.error").replace("&", "§")
													+ ": " + "§e/autorank time remove <player> <minutes>");
										}
									} else {
										player.sendMessage(src.getmessages().getString("error.error").replace("&", "§") + ": "
												+ "§e/autorank time add <player> <minutes>");
										player.sendMessage(src.getmessages().getString("error.error").replace("&", "§") + ": "
												+ "§e/autorank time remove <player> <minutes>");
									}
								} else {
									player.sendMessage(src.getmessages().getString("error.error").replace("&", "§") + ": "
											+ "§e/autorank time add <player> <minutes>");
									player.sendMessage(src.getmessages().getString("error.error").replace("&", "§") + ": "
											+ "§e/autorank time remove <player> <minutes>");
								}
							} else {
								player.sendMessage(
										src.getmessages().getString("error.Noperms").replace("&", "§").replace(
												"{player}",
												player.getName()
												));
							}

							break;

						case "reload":
							if (player.hasPermission("autorank.admin")) {
								src.reloadConfig();
								// reloadConfig covers only config.yml, so messages.yml is parsed
								// again here and assigned to Main's messages field.
								src.messages = YamlConfiguration.loadConfiguration(src.messagesFile);
								player.sendMessage("§a[Autorank]-> config.yml and messages.yml reload !");
							} else
								player.sendMessage(
										src.getConfig().getString("messages.Noperms").replace("&", "§").replace(
												"{player}",
												player.getName()
												));
							break;

						case "mytime":
							// Without autorank.mytime this subcommand sends nothing, even to
							// admins.
							if (player.hasPermission("autorank.mytime")) {
								AffichageTempsJoueur(player, player);
								// The result is treated as a minute threshold for the next grade;
								// a negative value sends error.norank instead.
								long tempsnextgrade = src.tempsRestant(player);
								if (tempsnextgrade >= 0) {
									// getOrDefault makes an uncached player count as 0 seconds
									// played, so the full threshold is reported.
									PlayerData dataP = src.dataPlayers.getOrDefault(player, new PlayerData());
									// Remaining seconds are threshold times 60 minus played
									// seconds; for example threshold 120 and 3000 seconds played
									// give 4200, shown as 0 days 1 hour 10 minutes.
									long tempsrestant = tempsnextgrade * 60 - dataP.getTemps();
									long jours = tempsrestant / 86400L;
									long heures = (tempsrestant - jours * 86400L) / 3600L;
									long minutes = (tempsrestant - (jours * 86400L + heures * 3600L)) / 60L;
									player.sendMessage(src.getmessages().getString("success.mytime-rank").replace("&", "§").replace(
											"{days_stay}",
											String.valueOf(jours)).replace("{hours_stay}",
													String.valueOf(heures)).replace("{minutes_stay}", String.valueOf(minutes)));
								} else
									player.sendMessage(src.getmessages().getString("error.norank").replace("&", "§"));
							}

							break;

						// Any unknown subcommand prints the same help listing as calling the
						// command with no arguments.
						default:
							player.sendMessage(
									"§a§m---------------§r§b§l AutoRank Plugin §a§m---------------");
							player.sendMessage(
									"§e- /autorank mytime §a-> " + src.getmessages().getString("commands.mytime").replace("&", "§"));
							player.sendMessage(
									"§e- /autorank play <player> §a-> " + src.getmessages().getString("commands.play").replace("&", "§"));
							player.sendMessage(
									"§e- /autorank time add <player> <minutes> §a-> " + src.getmessages().getString("commands.timeadd").replace("&", "§"));
							player.sendMessage(
									"§e- /autorank time remove <player> <minutes> §a-> " + src.getmessages().getString("commands.timeremove").replace("&", "§"));
							player.sendMessage(
									"§e- /autorank reset <player> §a-> " + src.getmessages().getString("commands.reset").replace("&", "§"));
							player.sendMessage(
									"§e- /autorank reload §a-> " + src.getmessages().getString("commands.reload").replace("&", "§"));
							player.sendMessage("§a§m--------------------------------------------------");
							break;
						}
					} else {
						player.sendMessage("§a§m---------------§r§l AutoRank Plugin §a§m---------------");
						player.sendMessage(
								"§e- /autorank mytime §a-> " + src.getmessages().getString("commands.mytime").replace("&", "§"));
						player.sendMessage(
								"§e- /autorank play <player> §a-> " + src.getmessages().getString("commands.play").replace("&", "§"));
						player.sendMessage(
								"§e- /autorank time add <player> <minutes> §a-> " + src.getmessages().getString("commands.timeadd").replace("&", "§"));
						player.sendMessage(
								"§e- /autorank time remove <player> <minutes> §a-> " + src.getmessages().getString("commands.timeremove").replace("&", "§"));
						player.sendMessage(
								"§e- /autorank reset <player> §a-> " + src.getmessages().getString("commands.reset").replace("&", "§"));
						player.sendMessage(
								"§e- /autorank reload §a-> " + src.getmessages().getString("commands.reload").replace("&", "§"));
						player.sendMessage("§a§m--------------------------------------------------");
					}
				}
			}
		}

		// Returning true in every path keeps Bukkit from also printing the command's usage text,
		// which it does on false.
		return true;
	}

	/**
	 * Sends to player the played time of target, split into days, hours and minutes; leftover
	 * seconds are dropped, so 90061 becomes 1 day 1 hour 1 minute.
	 */
	private void AffichageTempsJoueur(Player target, Player player) {

		// Defaults to 0 when target has no cached entry, so an unloaded player shows 0d 0h 0m
		// instead of an error.
		long tempsjouer = 0L;
		if (src.dataPlayers.containsKey(target)) {
			PlayerData dataP = src.dataPlayers.get(target);
			tempsjouer = dataP.getTemps();
		}
		long jours = tempsjouer / 86400L;
		long heures = (tempsjouer - jours * 86400L) / 3600L;
		long minutes = (tempsjouer - (jours * 86400L + heures * 3600L)) / 60L;

		player.sendMessage(src.getmessages().getString("success.timeplayed").replace("&", "§").replace(
				"{player}",
				target.getName()).replace("{days}", String.valueOf(jours)).replace("{hours}",
						String.valueOf(heures)).replace("{minutes}", String.valueOf(minutes)));

	}

}
