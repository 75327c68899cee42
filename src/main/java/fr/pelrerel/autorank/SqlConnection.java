/*
 * Holds a single JDBC connection to MySQL and runs the AutoRank table queries, keyed by the
 * player's UUID string. connection() must succeed before any query; its failures clear
 * src.Pluginactive. createPlayerData reads a row into a PlayerData, UserUpdate and UserUpdateGroup
 * change only the plugin's dataPlayers cache, and updatePlayerData writes that cache back.
 */
package fr.pelrerel.autorank;

import fr.pelrerel.Cache.PlayerData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class SqlConnection {
	
	private Main src;
	private Connection connection;
	private String urlbase;
	private String host;
	private String database;
	private String port;
	private String user;
	private String pass;

	public SqlConnection(String urlbase,String host, String database, String port, String user, String pass,Main main) {
	    this.urlbase=urlbase;
		this.host = host;
		this.database = database;
		this.port = port;
		this.user = user;
		this.pass = pass;
		this.src = main;
	}
	
	public boolean connection() {
		if (!this.isConnected()) {
			try {
				this.connection = DriverManager.getConnection(urlbase + this.host + ":" + this.port + "/" + this.database, this.user, this.pass);
				System.out.println("Base de données connectés !");
				
				
				
				try {
					// The table is created on first connect; if that fails, the connection counts
					// as failed.
					PreparedStatement q = connection.prepareStatement("CREATE TABLE IF NOT EXISTS AutoRank(uuid VARCHAR(150), rank VARCHAR(30), time INT(10))");
					q.executeUpdate();
					
				}catch (SQLException e) {
					e.printStackTrace();
					src.Pluginactive = false;
					return false;
				}
				
				
				
				
				return true;
			
			}
			
			catch (SQLException e) {
				src.getServer().getConsoleSender().sendMessage(ChatColor.RED+"[AutoRank]->ERROR: Database not connected, verif your parameters in config.yml");
				src.Pluginactive = false;
				return false;

				
			}
		}
		// A second call changes nothing; it only logs and returns false.
		src.getServer().getConsoleSender().sendMessage(ChatColor.RED+"[AutoRank]->ERROR: Database already connected");
		return false;
	}
	
	public void disconnect() {
		if (this.isConnected()) {
			try {
				this.connection.close();
				System.out.println("Base de données déconnectés");
			} catch (SQLException e) {
				src.getServer().getConsoleSender().sendMessage(ChatColor.RED+"[AutoRank]->ERROR: DataBase not connected");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Tests only that a Connection has been assigned, not that it is still open; disconnect does
	 * not reset the field.
	 */
	public boolean isConnected() {
		if (this.connection != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * A new row starts with the player's Vault primary group and 0 time, and is inserted only when
	 * no row exists for the UUID.
	 */
	public void createUser(Player player) {
	
		if (!UserExist(player)) {
			
			try {
				PreparedStatement q = connection.prepareStatement("INSERT INTO AutoRank(uuid,rank,time) VALUES (?,?,?)");
				q.setString(1, player.getUniqueId().toString() );
				q.setString(2, Main.permission.getPrimaryGroup(player));
				q.setInt(3, 0);
				
				q.execute();
				q.close();
			
		} catch (SQLException e) {           
			src.getServer().getConsoleSender().sendMessage(ChatColor.RED+"[AutoRank]->ERROR: User can't created !");
            e.printStackTrace();
       
            
		}
			
		}
		
	
	}
	
	/**
	 * True when at least one row matches; an SQL error also gives false, so createUser would then
	 * try the insert.
	 */
	public boolean UserExist(Player player) {
		
		try{
		PreparedStatement q = connection.prepareStatement("SELECT uuid FROM AutoRank WHERE uuid = ?"); 
	q.setString(1, player.getUniqueId().toString() );
         ResultSet resultat = q.executeQuery();
         boolean UserExist = resultat.next();


     
         q.close();

            return UserExist;
		}
		catch (SQLException e) {
			src.getServer().getConsoleSender().sendMessage(ChatColor.RED+"[AutoRank]->ERROR: User already exist !");
			e.printStackTrace();
			
			return false;
		}
		
		}

	
	public void UserUpdate(Player player, int intervalle) {
		
		if(src.dataPlayers.containsKey(player)) {
			
			PlayerData dataP = src.dataPlayers.get(player);
			// intervalle is in seconds, and the new total is passed on so that the group check
			// sees the updated time.
			long tempsjouer = dataP.getTemps()+ intervalle;
			
			dataP.setTemps(tempsjouer);
			src.dataPlayers.remove(player);
			src.dataPlayers.put(player, dataP);
		
			// Players missing from the cache gain no time and are never checked for promotion.
			src.UserUpdateGroups(player, tempsjouer);
		}
	}
	public PlayerData createPlayerData(Player player) {
		// A player already cached, or an SQL error, gives null, so that no empty data is cached.
		if(!src.dataPlayers.containsKey(player)) {
			 try {
				
				PreparedStatement q = connection.prepareStatement("SELECT time, rank FROM AutoRank WHERE uuid = ?"); 
				q.setString(1,player.getUniqueId().toString());
				ResultSet resultats = q.executeQuery();
				
				long tempsjouer = 0;
				String grade = "default";
				
				// If several rows share the UUID, the last one read wins; with no row, time is 0
				// and the grade is "default".
				while(resultats.next()) {
					tempsjouer = resultats.getLong(1);
					grade= resultats.getString(2);
				}
				
				 PlayerData dataP = new PlayerData();
				 dataP.setTemps(tempsjouer);
				 dataP.setGrade(grade);
				 
				 return dataP;		
			} catch (SQLException e) {
				e.printStackTrace();
			}	
		}
		return null;
	}

	/**
	 * Changes only the cache; players who are not cached are ignored.
	 */
	public void UserUpdateGroup(Player player, String group) {
		if(src.dataPlayers.containsKey(player)) {
			
			PlayerData dataP = src.dataPlayers.get(player);
			dataP.setGrade(group);
			src.dataPlayers.remove(player);
			src.dataPlayers.put(player, dataP);
		}

	}
	
	/**
	 * Writes the cached time and grade to the player's row; if no row exists, nothing is updated,
	 * and uncached players are skipped.
	 */
	public void updatePlayerData(Player player) {
		if(src.dataPlayers.containsKey(player)) {

			PlayerData dataP = src.dataPlayers.get(player);
			long tempsjouer = dataP.getTemps();
			String grade = dataP.getGrade();
			
			try {
				PreparedStatement q = connection.prepareStatement("UPDATE AutoRank SET time = ?, rank = ? WHERE uuid = ?"); 
				q.setLong(1, tempsjouer);
				q.setString(2, grade);
				q.setString(3, player.getUniqueId().toString());
				q.executeUpdate();
				q.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
		/**
		 * Deletes the player's row; SQL errors are discarded without any message.
		 */
		public void resetJoueur(Player player) { 
			try {
				
				
				PreparedStatement q = connection.prepareStatement("DELETE FROM AutoRank WHERE uuid = ?");
				q.setString(1, player.getUniqueId().toString());
				q.execute();
				
				q.close();
				} catch (SQLException e) { }
			
		}

		
		
		/**
		 * Appends up to five rows, highest time first, to the given list and to src.topTimeList in
		 * the same order; neither list is cleared first, so calling it again adds more entries.
		 */
		public ArrayList<OfflinePlayer> selectTop5(ArrayList<OfflinePlayer> list) {
			
			
			try{
				PreparedStatement q = connection.prepareStatement("SELECT uuid, time FROM AutoRank ORDER BY time DESC LIMIT 0,5");
				ResultSet resultats = q.executeQuery();
		         while(resultats.next()) {    
		        	 String uuid = resultats.getString(1);
		        	 // The time column is read as an int and widened to long.
		        	 long time = resultats.getInt(2);
		        	
		        	 if(uuid != null) {
		        		 if (Bukkit.getOfflinePlayer(UUID.fromString(uuid)) != null) {
		        			 list.add(Bukkit.getOfflinePlayer(UUID.fromString(uuid)));
		        			 src.topTimeList.add(time);
		        			
		        		 }else { 
		        			 list.add(Bukkit.getPlayer(UUID.fromString(uuid)));
		        			 src.topTimeList.add(time);
		        			
		        		 }
		        	 
		        	 
		        	 }

		        	 }
		        	 return list;

		         

	            
			}
			
				catch (SQLException e) {
					e.printStackTrace();
				
					
				}
			return list;
		}

		
      
     }
