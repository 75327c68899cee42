/*
 * Stand-in for the Minecraft server that loads the plug-in (no real server is served here): it loads
 * the stand-in plug-ins named on its command line and each plugins/*.jar through its plugin.yml,
 * then runs the console lines read from standard input until "stop" or the end of input.
 */
package org.bukkit;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.User;
import com.gamingmesh.jobs.Jobs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.ryanhamshire.GriefPrevention.GriefPrevention;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	public final File folder;
	public final PrintStream out;
	final Map<String, Player> players = new LinkedHashMap<>();
	// Names seen, kept in players.txt so that an offline player's name is known after a restart.
	final Set<String> names = new LinkedHashSet<>();
	private final File namesFile;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final List<Task> tasks = new ArrayList<>();
	private long tick;

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out, args);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
			server.load(loader, loader.findResource("plugin.yml"));
		}
		server.console(new BufferedReader(new InputStreamReader(System.in)));
	}

	public Server(File folder, PrintStream out, String... standIns) throws IOException {
		this.folder = folder;
		this.out = out;
		// Each new Server replaces the one Bukkit answers from, whereas Bukkit.setServer throws
		// once a server is set; the tests rely on this to start fresh servers.
		Bukkit.server = this;
		namesFile = new File(folder, "players.txt");
		if (namesFile.exists()) names.addAll(Files.readAllLines(namesFile.toPath()));
		servicesManager.register(Permission.class, new Permission());
		for (String name : standIns) {
			pluginManager.enablePlugin(switch (name) {
				case "Essentials" -> new Essentials(servicesManager);
				case "Jobs" -> new Jobs();
				case "GriefPrevention" -> new GriefPrevention();
				default -> throw new IllegalArgumentException("Unknown plug-in: " + name);
			});
		}
	}

	/**
	 * Constructs the plug-in's main class named in its plugin.yml, registers its commands, then
	 * enables it.
	 */
	public void load(ClassLoader loader, URL description) throws Exception {
		Map<String, Object> yml;
		try (InputStream in = description.openStream()) {
			yml = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, (String) yml.get("name"));
		if (yml.get("commands") instanceof Map<?, ?> declared) {
			for (Object name : declared.keySet()) commands.put(name.toString(), new PluginCommand(name.toString(), plugin));
		}
		try {
			pluginManager.enablePlugin(plugin);
		} catch (RuntimeException e) {
			e.printStackTrace(out);
		}
	}

	public void console(BufferedReader in) throws IOException {
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			handle(line);
		}
		pluginManager.disablePlugins();
	}

	public void handle(String line) {
		if (line.isBlank()) return;
		String[] w = line.trim().split(" +");
		// Groups, balances, levels and claim blocks can be set before a player joins.
		Player player = w.length > 1 ? players.getOrDefault(w[1], new Player(w[1])) : null;
		try {
			switch (w[0]) {
				case "join" -> {
					if (names.add(w[1])) Files.write(namesFile.toPath(), names);
					players.put(w[1], player = new Player(w[1]));
					pluginManager.callEvent(new PlayerJoinEvent(player));
				}
				case "quit" -> {
					pluginManager.callEvent(new PlayerQuitEvent(player));
					players.remove(w[1]);
				}
				case "perm" -> player.addPermission(w[2]);
				case "group" -> servicesManager.getRegistration(Permission.class).getProvider().playerAddGroup(player, w[2]);
				case "money" -> servicesManager.getRegistration(Economy.class).getProvider().setBalance(player, Double.parseDouble(w[2]));
				case "afk" -> {
					User user = ((Essentials) pluginManager.getPlugin("Essentials")).getUser(player);
					user.setAfk(!user.isAfk());
				}
				case "jobs" -> Jobs.getPlayerManager().getJobsPlayer(player).setTotalLevels(Integer.parseInt(w[2]));
				case "claims" -> GriefPrevention.instance.dataStore.getPlayerData(player.getUniqueId()).setRemainingClaimBlocks(Integer.parseInt(w[2]));
				case "tick" -> tick(Long.parseLong(w[1]));
				case "board" -> out.println(player.getScoreboard());
				case "say" -> out.println("[Server] " + line.trim().substring(4));
				default -> {
					PluginCommand command = w.length > 1 && w[1].startsWith("/") ? commands.get(w[1].substring(1)) : null;
					if (command == null || !players.containsKey(w[0]) || !pluginManager.isPluginEnabled(command.getPlugin())) {
						out.println("Unknown line: " + line);
					} else command.execute(players.get(w[0]), w[1].substring(1), Arrays.copyOfRange(w, 2, w.length));
				}
			}
		} catch (Exception e) {
			e.printStackTrace(out);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return out::println;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	/**
	 * Runs the text as a console line rather than as a command, so lines such as "say ..." work
	 * and the result is always true; Bukkit runs the named command and returns false when none
	 * matches.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		handle(commandLine);
		return true;
	}

	public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		if (!pluginManager.isPluginEnabled(plugin)) throw new IllegalStateException("Plugin " + plugin.getName() + " is disabled");
		// Tasks move on only through "tick" console lines, so delay and period count those ticks
		// and not wall-clock time.
		tasks.add(new Task(plugin, task, tick + delay, period));
	}

	public void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	// Runs the scheduler n ticks on, 20 to a second; a task that throws is printed.
	private void tick(long n) {
		for (long end = tick + n; tick < end;) {
			tick++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.next <= tick && tasks.contains(task)) {
					task.next += Math.max(1, task.period);
					try {
						task.run.run();
					} catch (RuntimeException e) {
						e.printStackTrace(out);
					}
				}
			}
		}
	}

	private static class Task {
		final Plugin plugin;
		final Runnable run;
		final long period;
		long next;

		Task(Plugin plugin, Runnable run, long next, long period) {
			this.plugin = plugin;
			this.run = run;
			this.next = next;
			this.period = period;
		}
	}
}
