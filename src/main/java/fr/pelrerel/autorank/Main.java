/*
 * Tracks how long online players play and promotes them through the permission groups configured
 * under "groups". onEnable loads messages.yml, hooks Vault permissions and economy, registers
 * commands and events, opens the SqlConnection and caches PlayerData for players already online.
 * It then schedules a repeating task: each run calls sql.UserUpdate, which adds play time and
 * calls back into UserUpdateGroups. UserUpdateGroups picks the next group, checks its conditions,
 * and UpgradePlayer swaps the group. The dataPlayers cache and the top-time lists are shared state
 * between this class, SqlConnection and the scoreboard.
 */
package fr.pelrerel.autorank;

import com.earth2me.essentials.IEssentials;
import com.gamingmesh.jobs.Jobs;

import fr.pelrerel.Cache.CustomScoreBoardManager;
import fr.pelrerel.Cache.PlayerData;
import fr.pelrerel.Cache.PlayerDataManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.ryanhamshire.GriefPrevention.GriefPrevention;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin  {

	/**
	 * Static so that SqlConnection.createUser can reach it as Main.permission; it stays null until
	 * setupPermissions finds a Vault provider.
	 */
	public static Permission permission =null;
	public SqlConnection sql;
	/**
	 * SqlConnection sets this to false when connecting or creating the table fails; onEnable reads
	 * it after connecting, and onDisable saves data and disconnects only while it is true.
	 */
	public boolean Pluginactive=true;
	public Economy economy = null;
	/**
	 * Read from config in minutes and turned into server ticks (20 ticks a second × 60 = 1200);
	 * for example, 5 minutes becomes 6000 ticks between task runs.
	 */
	private int interval = 1;
	/**
	 * Group keys taken from the "groups" config section by groupes(); these are the candidates
	 * when searching for a player's next group.
	 */
	public List<String> list = new ArrayList<String>() ;
	public List<String> list2 = new ArrayList<String>() ;
	/**
	 * Per-player cache keyed by the Player object; the update methods in SqlConnection act only on
	 * players already present here.
	 */
	public Map<Player,PlayerData> dataPlayers = new HashMap<Player,PlayerData>();
	/**
	 * Together with topTimeList, a pair of parallel lists filled by selectTop5 in descending time
	 * order, so equal indices describe the same player.
	 */
	public ArrayList<OfflinePlayer> topTimePlayerList = new ArrayList<>();
	public ArrayList<Long> topTimeList = new ArrayList<>();
	public PlayerDataManager dataManager = new PlayerDataManager(this);
	/**
	 * Looked up when the plugin object is built and can be null without Essentials; the timer
	 * calls getUser only after checking that Essentials is loaded.
	 */
	IEssentials ess =(IEssentials) Bukkit.getPluginManager().getPlugin("Essentials");
	public File messagesFile;
	public FileConfiguration messages;

	public CustomScoreBoardManager scoreboard = new CustomScoreBoardManager(this);
	
	

	public void onEnable(){
		// messages.yml is loaded first, before the config checks that may disable the plugin.
		createConfigMessage();
		

		//Création du fichier config.yml s'il n'existe pas
		this.saveDefaultConfig();
		
		//Vérification remplissage du fichier de configuration
		if(!this.getConfig().getString("database.host").equals("host")) {

				//Vérification de vault
				if(setupPermissions()) {


					//Vérification d'essentials
					if(this.getServer().getPluginManager().getPlugin("Essentials")!=null)setupEconomy();

					//Récupération des commandes
					this.getCommand("autorank").setExecutor(new Commands(this));
					this.getCommand("ar").setExecutor(new Commands(this));

					//Enregistrement des events
					this.getServer().getPluginManager().registerEvents(new EventsClass(this), this);

					
					//Connexion à la base de donnée
					sql=new SqlConnection("jdbc:mysql://",this.getConfig().getString("database.host"), this.getConfig().getString("database.database"), this.getConfig().getString("database.port"), this.getConfig().getString("database.user"), this.getConfig().getString("database.password"),this);
					// connection() reports failure by clearing Pluginactive, which is why the next
					// check reads that flag.
					sql.connection();


					if(Pluginactive) {

						//Activation du plugin
						this.getServer().getConsoleSender().sendMessage(ChatColor.GREEN+"[AutoRank]: Plugin successfully activating !");
						//Récupération de l'intervale de mise à jour de la DB
						interval=this.getConfig().getInt("database.interval");
						if(interval>=1)interval=interval*1200;
						else {
							// Pluginactive is still true here, so the onDisable triggered by this
							// call saves online players and disconnects.
							ShotDown();
							this.getServer().getConsoleSender().sendMessage(ChatColor.RED+"[AutoRank]->ERROR: DataBase interval must be upper to 1. Verif your config.yml");
							return;}

						//Vérification des groupes
						groupes();

						//Chargement des joueurs
						for(Player players : Bukkit.getOnlinePlayers()) {
							// Covers players who are already online when the plugin is enabled,
							// who produce no join event.
							dataManager.loadPlayerData(players);
						}
							
						// The top five are read from the database only once, here; afterwards only
						// the task below changes the cached times.
						if(this.getConfig().getBoolean("generalConfig.Enable-Scoreboard")) this.topTimePlayerList = sql.selectTop5(topTimePlayerList);
						new BukkitRunnable() {
							@Override
							public void run() {
								for(Player players : Bukkit.getOnlinePlayers()) {
									if(Main.this.getServer().getPluginManager().getPlugin("Essentials")!=null) {
										// Time is counted when the player is not AFK, or at any
										// time when Anti-AFK is disabled.
										if(!Main.this.ess.getUser(players).isAfk()||!Main.this.getConfig().getBoolean("generalConfig.Anti-AFK")) {
											// Adds interval minutes as seconds, for example 5 × 60
											// = 300 seconds per run; the config is read again on
											// every run.
											Main.this.sql.UserUpdate(players,60*Main.this.getConfig().getInt("database.interval"));
										}
									}else Main.this.sql.UserUpdate(players,60*Main.this.getConfig().getInt("database.interval"));


									if(Main.this.getConfig().getBoolean("generalConfig.Enable-Scoreboard")) {
										PlayerData dataP = Main.this.dataPlayers.getOrDefault(players, new PlayerData());
										// Overwrites the first entry the player's time reaches:
										// with [500, 300, 100] and a time of 350, index 1 becomes
										// 350, giving [500, 350, 100]; topTimePlayerList is not
										// changed here.
										for(long timetop : Main.this.topTimeList) {
											if(dataP.getTemps() >= timetop) {
												Main.this.topTimeList.set(Main.this.topTimeList.indexOf(timetop), dataP.getTemps());
												break;
											}
										}
									}	
								}
								//Rafraichir le score board
								if(Main.this.getConfig().getBoolean("generalConfig.Enable-Scoreboard")) {
									// Refreshes once, after every online player has been
									// processed.
									Main.this.scoreboard.refresh();
								}

							}

						}.runTaskTimer(this, interval, interval);       


					} else {
						this.getServer().getConsoleSender().sendMessage(ChatColor.RED+"[AutoRank]->ERROR: Plugin disabled");
						ShotDown();
					}
				} else Pluginactive=false;


		} else {
			this.getServer().getConsoleSender().sendMessage(ChatColor.RED+"[AutoRank]->ERROR: Plugin disable ! Config your database in AutoRank/config.yml!");
			// The flag is cleared before disabling so that onDisable skips saving and
			// disconnecting, since sql was never created on this path.
			Pluginactive=false;ShotDown();
		}






	}

	public FileConfiguration getmessages() {
		return messages;
	}

	/**
	 * Copies the bundled messages.yml into the data folder if it is missing; if loading fails, the
	 * trace is printed and messages stays an empty configuration.
	 */
	private void createConfigMessage() {
		messagesFile = new File(getDataFolder(), "messages.yml");
		if (!messagesFile.exists()) {
			messagesFile.getParentFile().mkdirs();
			saveResource("messages.yml", false);
		}
		messages = new YamlConfiguration();
		try {
			messages.load(messagesFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Each online player's cached data is written to the database before the connection is closed.
	 */
	public void onDisable() {


		if(Pluginactive) { 
			this.getServer().getConsoleSender().sendMessage(ChatColor.GREEN+"[AutoRank]: Plugin disable with succees !");		
			for(Player players : Bukkit.getOnlinePlayers()) {
				dataManager.savePlayerData(players);
			}
			sql.disconnect();   } 
	}

	/**
	 * Disabling the plugin makes the server call onDisable.
	 */
	private void ShotDown() {
		this.getServer().getPluginManager().disablePlugin(this);
	}


	//Récupération des permissions via Vault
	public boolean setupPermissions()
	{
		// Returns true only when Vault offers a Permission provider; without one, onEnable
		// registers nothing.
		RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
		if (permissionProvider != null) {
			permission = permissionProvider.getProvider();
		}
		if(permission!=null)return(true); else return(false) ;
	}
	//Chargement des groupes
	public void groupes() {

		// Reads only top-level keys and appends them, so each enable adds every group name to list
		// again.
		for(String string : this.getConfig().getConfigurationSection("groups").getKeys(false)) {
			list.add(string);			
		}
	}
	//Récupération de l'économie via Vault
	private boolean setupEconomy() {
		// Leaves economy null when no provider exists; onEnable ignores the return value.
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
		if (economyProvider != null) {
			economy = economyProvider.getProvider();
		}
		if(economy!=null)return(true);else return(false);
	}

	//Vérification du temps restant au joueurs pour le prochain grade
	public long tempsRestant(Player player) {

		// Finds the time threshold of the player's next group: the current threshold is 0 for
		// defaultGroup, otherwise the configured time of the current group, and the result is the
		// smallest group time strictly above it. Excluded players, groups with no positive time,
		// or no higher group give -1.
		String groupplayer =permission.getPrimaryGroup(player);
		long TprioJoueur=-1;
		long Tpriograde=0;
		// Serves as "not found": group times of 1000000 or more are never chosen. With groups
		// A=60, B=120 and C=300, a player in A gets 120.
		long TempsNextGrade=1000000;






		if(!permission.playerHas(player, "autorank.exclued")) {
			if(this.getConfig().getString("defaultGroup").equals(groupplayer)) {
				TprioJoueur=0;}
			else if(this.getConfig().getLong("groups."+groupplayer+".time")>0)TprioJoueur=this.getConfig().getLong("groups."+groupplayer+".time"); else TprioJoueur=-1; 


			if(TprioJoueur>=0) {
				for(String i : list) {
					Tpriograde=this.getConfig().getLong("groups."+i+".time");

					if(Tpriograde<1) {
						this.getServer().getConsoleSender().sendMessage(ChatColor.RED+"[AutoRank]->ERROR: The priority of "+i+"rank must be greather or equal of 1");
						// The first group with a time below 1 aborts the search for every player.
						return(-1);
					}

					if(Tpriograde<TempsNextGrade && Tpriograde >TprioJoueur)TempsNextGrade=Tpriograde;

				}return(TempsNextGrade<1000000?TempsNextGrade:-1);}else return(-1);

		}else return(-1);

	}



	/**
	 * temps is total play time in seconds, while group times are in minutes, so a group time of
	 * 120 requires temps of at least 7200.
	 */
	public void UserUpdateGroups(Player player, long temps) {

		String groupplayer =permission.getPrimaryGroup(player);
		long TprioJoueur=-1;
		long Tpriograde=0;
		long TempsNextGrade=1000000;
		String NextGrade="null";
		boolean flag=false;







		if(!permission.playerHas(player, "autorank.exclued")) {

			if(this.getConfig().getString("defaultGroup").equals(groupplayer)) {
				TprioJoueur=0;}
			else if(this.getConfig().getLong("groups."+groupplayer+".time")>0)TprioJoueur=this.getConfig().getLong("groups."+groupplayer+".time"); else TprioJoueur=-1; 

			if(TprioJoueur >= 0) {

				for(String i : list) {
					Tpriograde=this.getConfig().getLong("groups."+i+".time");

					if(Tpriograde<1) {
						this.getServer().getConsoleSender().sendMessage(ChatColor.RED+"[AutoRank]->ERROR: The priority of "+i+"rank must be greather or equal of 1");
						// Unlike tempsRestant, a group with a time below 1 is skipped, and the
						// error is logged on every call.
						continue;
					}

					if(Tpriograde<TempsNextGrade && Tpriograde >TprioJoueur) {
						TempsNextGrade=Tpriograde; NextGrade=i; flag=true;}

				}


				if(flag) {

					ArrayList<String> listUpgrade = new ArrayList<String>();
					//Liste des marqueurs pour chaque condition remplie
					listUpgrade.add(0,"none");listUpgrade.add(1,"none");listUpgrade.add(2,"none");listUpgrade.add(3,"none");

					// With no jobslevel key, getInt gives 0, so any player passes whenever Jobs is
					// installed. Money and claimblock instead need a configured value above 0, as
					// the jobslevel upgrade below does.
					if(this.getServer().getPluginManager().getPlugin("Jobs")!=null && Jobs.getPlayerManager().getJobsPlayer(player).getTotalLevels() >= this.getConfig().getInt("groups."+NextGrade+".jobslevel")) { 
						listUpgrade.add(0,"jobslevel");
					}

					if(this.getServer().getPluginManager().getPlugin("Essentials")!=null && economy.getBalance(player)>=this.getConfig().getInt("groups."+NextGrade+".money") && this.getConfig().getInt("groups."+NextGrade+".money") >0)   { 
						listUpgrade.add(1,"money");
					}

					if(this.getServer().getPluginManager().getPlugin("GriefPrevention")!=null && GriefPrevention.instance.dataStore.getPlayerData(player.getUniqueId()).getRemainingClaimBlocks() >= this.getConfig().getInt("groups."+NextGrade+".claimblock") && this.getConfig().getInt("groups."+NextGrade+".claimblock") >0)   { 
						listUpgrade.add(2,"claimblock");
					}

					// The configured time of the next group is always at least 1 at this point, so
					// only the seconds comparison decides.
					if (this.getConfig().getInt("groups."+NextGrade+".time") >=0  && temps >= TempsNextGrade*60) {
						listUpgrade.add(3,"time");
					}



					// A missing conditions key gives an empty list, which is padded with "none" up
					// to four entries below.
					List<String> conditions=this.getConfig().getStringList("groups."+NextGrade+".conditions");


					if (conditions.size()<=4) {
						while(conditions.size()<4){
							conditions.add("none");	
						}

						// Every listed condition must be met; conditions are lower-cased here,
						// whereas the checks in the following branches compare them as written.
						if (listUpgrade.contains(conditions.get(0).toLowerCase()) && listUpgrade.contains(conditions.get(1).toLowerCase()) && listUpgrade.contains(conditions.get(2).toLowerCase()) && listUpgrade.contains(conditions.get(3).toLowerCase())) {
							UpgradePlayer(player,TempsNextGrade,groupplayer,NextGrade);
						}else if(listUpgrade.contains("jobslevel") && !conditions.contains("jobslevel") && this.getConfig().getInt("groups."+NextGrade+".jobslevel") >0) {
							UpgradePlayer(player,TempsNextGrade,groupplayer,NextGrade);
						}else if(listUpgrade.contains("money") && !conditions.contains("money")){
							UpgradePlayer(player,TempsNextGrade,groupplayer,NextGrade);
						}else if(listUpgrade.contains("claimblock") && !conditions.contains("claimblock")){
							UpgradePlayer(player,TempsNextGrade,groupplayer,NextGrade);
						}else if(listUpgrade.contains("time") && !conditions.contains("time")){
							UpgradePlayer(player,TempsNextGrade,groupplayer,NextGrade);
						}
					}else {			
						// More than four conditions disables the whole plugin.
						this.getServer().getConsoleSender().sendMessage(ChatColor.RED+"[AutoRank]->ERROR: There are more 4 elements in conditions of a rank ");
						ShotDown();
					}
				}
			}
		}
	}

	/**
	 * Success is confirmed with playerInGroup before any reward; UserUpdateGroup changes only the
	 * cached grade, which reaches the database when updatePlayerData runs.
	 */
	public void UpgradePlayer(Player player, long TempsNextGrade, String groupplayer,String NextGrade) {

		permission.playerRemoveGroup(player, groupplayer);
		permission.playerAddGroup(player, NextGrade);

		if(permission.playerInGroup(player, NextGrade)){
			sql.UserUpdateGroup(player, NextGrade);

			FireworksPlayer(player);	

			// The sound is taken by its enum name from config and played at volume 3 and pitch
			// 0.5.
			if(this.getConfig().getBoolean("generalConfig.SoundUp"))player.playSound(player.getLocation(), Sound.valueOf(this.getConfig().getString("generalConfig.Sound")), 3, 0.5f);
			if(this.getConfig().getBoolean("generalConfig.globalmesssageUp")) {
				String Gmessage=getmessages().getString("success.Upgrade").replace("&", "§").replace("{player}", player.getName()).replace("{rank}", NextGrade);
				Bukkit.broadcastMessage(Gmessage);
			}
			for(String cmd : this.getConfig().getStringList("groups."+NextGrade+".commands")) {
				// Each command runs as the console after {player} and {rank} are replaced and & is
				// turned into § colour codes.
				cmd=cmd.replace("{player}", player.getName()).replace("{rank}", NextGrade).replace("&", "§");
				this.getServer().dispatchCommand(this.getServer().getConsoleSender(), cmd);
			}



		}else for(Player playerAdmin : Bukkit.getOnlinePlayers()) {
			if(playerAdmin.hasPermission("autorank.admin")) playerAdmin.sendMessage(getmessages().getString("error.error").replace("&", "§")+": "+getmessages().getString("error.up-rank").replace("&", "§").replace("{player}", player.getName()));
				}




	}

	public void FireworksPlayer(Player p) {
		if(this.getConfig().getBoolean("generalConfig.fireworks")) {
			final Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
			FireworkMeta fwm = fw.getFireworkMeta();//classe qui permet de gérer les propriétés du feu d'artifice

			Random r = new Random();  
			// rt is 1 to 5 and picks one of five firework types; flicker and trail are chosen at
			// random, and power is 1 or 2.
			int rt = r.nextInt(5) + 1;
			FireworkEffect.Type type = FireworkEffect.Type.BALL;       
			if (rt == 1) type = FireworkEffect.Type.BALL;
			if (rt == 2) type = FireworkEffect.Type.BALL_LARGE;
			if (rt == 3) type = FireworkEffect.Type.BURST;
			if (rt == 4) type = FireworkEffect.Type.CREEPER;
			if (rt == 5) type = FireworkEffect.Type.STAR;
			FireworkEffect effect = FireworkEffect.builder().flicker(r.nextBoolean()).withColor(Color.RED).withFade(Color.AQUA).with(type).trail(r.nextBoolean()).build();//On peut paramètrer notre effet comme bon nous semble, notamment avec les couleurs

			fwm.addEffect(effect);//On ajoute l'effet au feu d'artifice

			int rp = r.nextInt(2) + 1;
			fwm.setPower(rp);

			fw.setFireworkMeta(fwm); 
		}
	}
}
