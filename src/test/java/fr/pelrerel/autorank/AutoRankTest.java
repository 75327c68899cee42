/*
 * Runs the AutoRank plug-in from start to finish against a local MySQL database. Each test can
 * edit the config.yml text, then starts a Server on a temporary folder and feeds it console lines
 * such as join, tick, perm and player commands. It then checks the captured console output and the
 * AutoRank table. setUp drops the table, so each test begins without rows. The folder lasts for
 * the whole test, so a second run within one method still sees the files written by the first and
 * the rows that run saved.
 */
package fr.pelrerel.autorank;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in in the stand-in server against the test database, through console lines.
 */
class AutoRankTest {

	/**
	 * A new folder for each test; it holds plugins/AutoRank and the server's players.txt.
	 */
	@TempDir
	Path dir;
	/**
	 * Written to plugins/AutoRank/config.yml before each start; null leaves any existing file
	 * alone, so on a first start the plug-in writes its own.
	 */
	String config;
	/**
	 * Plug-in names handed to the Server constructor, which throws IllegalArgumentException for a
	 * name it doesn't know.
	 */
	String[] standIns = {};
	/**
	 * Shared by every server of a test; start resets it, so run returns only that run's output.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	void setUp() throws Exception {
		// The bundled config has "host: host", which the plug-in treats as unconfigured (see the
		// first test), so the text is swapped for localhost.
		config = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), UTF_8).replace("host: host", "host: localhost");
		try (Connection c = connect()) {
			// Rows left by an earlier test would change ranks and times here; the plug-in must
			// create the table again on enable.
			c.createStatement().execute("DROP TABLE IF EXISTS AutoRank");
		}
	}

	Connection connect() throws Exception {
		// Needs MySQL on port 3306 with an autorank database and user whose password matches the
		// config's "password: autorank".
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/autorank", "autorank", "autorank");
	}

	Server start() throws Exception {
		// The plug-in reads this path when it is enabled during load, so the file must exist
		// first.
		Path file = dir.resolve("plugins/AutoRank/config.yml");
		if (config != null) {
			Files.createDirectories(file.getParent());
			Files.writeString(file, config);
		}
		out.reset();
		// Autoflush is on, so each line is in the buffer as soon as it is printed.
		Server server = new Server(dir.toFile(), new PrintStream(out, true, UTF_8), standIns);
		ClassLoader loader = getClass().getClassLoader();
		// The Server builds the main class named in plugin.yml, registers its commands, then
		// enables it.
		server.load(loader, loader.getResource("plugin.yml"));
		return server;
	}

	String run(String... lines) throws Exception {
		// console stops at the end of the input and then disables the plug-ins, so every run ends
		// with the plug-in's shutdown saving whoever is online.
		start().console(new BufferedReader(new StringReader(String.join("\n", lines))));
		return out.toString(UTF_8);
	}

	// The player's stored rank and time, or null without a row.
	String row(String name) throws Exception {
		try (Connection c = connect(); PreparedStatement q = c.prepareStatement("SELECT rank, time FROM AutoRank WHERE uuid = ?")) {
			// Rows are keyed by the name-based UUID that OfflinePlayer derives, so no server is
			// needed to look one up.
			q.setString(1, new OfflinePlayer(name).getUniqueId().toString());
			ResultSet r = q.executeQuery();
			// For example "member 3600": the group, then the time in seconds.
			return r.next() ? r.getString(1) + " " + r.getLong(2) : null;
		}
	}

	@Test
	void firstStartWritesTheFilesAndDisables() throws Exception {
		// With no file written, the plug-in must create config.yml and messages.yml, then refuse
		// to go on.
		config = null;
		String out = run("join Steve");
		assertTrue(out.contains("Config your database in AutoRank/config.yml"));
		assertTrue(Files.readString(dir.resolve("plugins/AutoRank/config.yml")).contains("host: host"));
		assertTrue(Files.exists(dir.resolve("plugins/AutoRank/messages.yml")));
		assertFalse(out.contains("Plugin successfully activating"));
	}

	@Test
	void startConnectsAndCreatesTheTable() throws Exception {
		assertTrue(run().contains("Plugin successfully activating"));
		assertNull(row("Steve"));
	}

	@Test
	void startFailsOnWrongDatabaseOrInterval() throws Exception {
		// A wrong password leaves the plug-in disabled, so the Server answers its command with
		// "Unknown line".
		config = config.replace("password: autorank", "password: wrong");
		String out = run("join Steve", "Steve /autorank");
		assertTrue(out.contains("Database not connected") && out.contains("Plugin disabled"));
		assertTrue(out.contains("Unknown line: Steve /autorank"));
		// The password is restored so that the only fault left is the interval of 0.
		config = config.replace("password: wrong", "password: autorank").replace("interval: 5", "interval: 0");
		assertTrue(run().contains("DataBase interval must be upper to 1"));
	}

	@Test
	void joinCreatesTheRowAndTheSidebar() throws Exception {
		// The group is set before the join so that the new row records member with 0 seconds.
		String out = run("group Steve member", "join Steve", "board Steve");
		assertEquals("member 0", row("Steve"));
		assertTrue(out.contains("Top play time"));
	}

	@Test
	void quitSavesTheTime() throws Exception {
		// 6000 ticks at 20 a second is 300 seconds, one 5-minute interval; the tick after the quit
		// credits nothing.
		run("join Steve", "tick 6000", "quit Steve", "tick 6000");
		assertEquals("default 300", row("Steve"));
	}

	@Test
	void timerCreditsTheIntervalAndRefreshesTheSidebar() throws Exception {
		// The first tick runs with nobody online and must not throw. Steve then gets two intervals
		// (600 s) and Alex one, and both are saved when the input ends.
		assertFalse(run("tick 6000", "join Steve", "tick 6000", "join Alex", "tick 6000").contains("Exception"));
		// 5999 ticks falls one short of the 6000-tick interval, so play still shows Steve's 10
		// stored minutes; the last tick adds 5, giving 15.
		String out = run("join Alex", "join Steve", "perm Steve autorank.play", "tick 5999", "Steve /ar play Steve", "tick 1", "Steve /ar play Steve", "board Steve");
		assertTrue(out.contains("Steve has played 0 days, 0 hours, 10 minutes") && out.contains("Steve has played 0 days, 0 hours, 15 minutes"));
		assertTrue(out.contains("Top play time\n§e1. Steve §f0d0h15m\n§e2. Alex §f0d0h5m"));
	}

	@Test
	void timerSkipsAfkPlayersWithAntiAfk() throws Exception {
		// Loading Essentials turns on the AFK check, so Alex, toggled AFK, is skipped while Steve
		// gets 300.
		standIns = new String[] {"Essentials"};
		run("join Steve", "join Alex", "afk Alex", "tick 6000");
		assertEquals("default 300", row("Steve"));
		assertEquals("default 0", row("Alex"));
	}

	@Test
	void rankUpChangesTheGroupAndRunsTheEffects() throws Exception {
		// 60 minutes is 3600 seconds, which reaches member in this config and fires its firework,
		// sound, broadcast and command effects.
		String out = run("join Steve", "perm Steve autorank.admin", "Steve /autorank time add Steve 60");
		assertTrue(out.contains("firework power"));
		assertTrue(out.contains("[Steve] sound ENTITY_PLAYER_LEVELUP"));
		assertTrue(out.contains("[broadcast] §6Steve is now member!"));
		assertTrue(out.contains("[Server] Steve is now member"));
		assertEquals("member 3600", row("Steve"));
	}

	@Test
	void nextRankIsTheLowestAboveTheGroupAndNeedsItsConditions() throws Exception {
		standIns = new String[] {"Essentials"};
		// 700 minutes makes Steve member but not veteran, whose money condition fails at a balance
		// of 0. Adding 0 minutes checks the conditions again. Alex in group staff is not promoted.
		String out = run("join Steve", "perm Steve autorank.admin", "Steve /ar time add Steve 700", "Steve /ar time add Steve 0",
				"join Alex", "group Alex staff", "Steve /ar time add Alex 700");
		assertTrue(out.contains("Steve is now member!"));
		assertFalse(out.contains("is now veteran") || out.contains("Alex is now"));
		// The second run keeps Steve's stored time; the group must be set again, and a balance of
		// 1000 now meets veteran.
		out = run("join Steve", "perm Steve autorank.admin", "group Steve member", "money Steve 1000", "Steve /ar time add Steve 0");
		assertTrue(out.contains("Steve is now veteran!"));
	}

	@Test
	void jobsLevelAndClaimBlocksComeFromTheirPlugins() throws Exception {
		standIns = new String[] {"Jobs", "GriefPrevention"};
		// Matches the exact indentation of the config text to swap the money condition for
		// jobslevel and claimblock.
		config = config.replace("    - money\n", "    - jobslevel\n    - claimblock\n");
		String out = run("join Steve", "perm Steve autorank.admin", "group Steve member", "Steve /ar time add Steve 600",
				"jobs Steve 10", "Steve /ar time add Steve 0");
		assertFalse(out.contains("is now veteran"));
		// Jobs level 10 alone fails; adding 500 claim blocks meets both conditions on the stored
		// 600 minutes.
		assertTrue(run("join Steve", "perm Steve autorank.admin", "group Steve member", "jobs Steve 10", "claims Steve 500",
				"Steve /ar time add Steve 0").contains("Steve is now veteran!"));
	}

	@Test
	void excludedPlayersKeepTheirGroup() throws Exception {
		// The autorank.exclued node keeps Steve out of ranking even after 60 minutes, and mytime
		// reports no next rank.
		String out = run("join Steve", "perm Steve autorank.admin", "perm Steve autorank.exclued", "perm Steve autorank.mytime",
				"Steve /ar time add Steve 60", "Steve /ar mytime");
		assertFalse(out.contains("is now member"));
		assertTrue(out.contains("There is no next rank for you."));
	}

	@Test
	void moreThanFourConditionsDisablesThePlugin() throws Exception {
		// Inserts three more entries after the last "- time", giving one rank five conditions; the
		// plug-in disables itself, so "/ar" becomes an unknown line.
		config = config.replace("    - time\n    commands", "    - time\n    - money\n    - time\n    - money\n    - time\n    commands");
		String out = run("join Steve", "perm Steve autorank.admin", "Steve /ar time add Steve 1", "Steve /ar");
		assertTrue(out.contains("There are more 4 elements in conditions of a rank"));
		assertTrue(out.contains("Unknown line: Steve /ar"));
	}

	@Test
	void helpShowsForNoOrUnknownArgument() throws Exception {
		String out = run("join Steve", "perm Steve autorank.play", "Steve /autorank", "Steve /ar what");
		// A limit of -1 keeps trailing empty parts, so the number of parts minus one counts every
		// occurrence: help appears for no argument and for "what".
		assertEquals(2, out.split("AutoRank Plugin", -1).length - 1);
		assertTrue(out.contains("/autorank reload §a-> rereads config.yml and messages.yml"));
	}

	@Test
	void playShowsAnOnlinePlayersTime() throws Exception {
		String out = run("join Steve", "join Alex", "perm Steve autorank.play", "Steve /ar play Alex", "Steve /ar play Bob", "Steve /ar play");
		assertTrue(out.contains("[Steve] §aAlex has played 0 days, 0 hours, 0 minutes."));
		assertTrue(out.contains("§cBob is not online."));
		assertTrue(out.contains("§e/autorank play <player>"));
	}

	@Test
	void mytimeShowsTheTimeLeftOrNoRank() throws Exception {
		// 6000 ticks is 5 minutes and member needs 60, leaving 55; in group veteran there is
		// nothing above.
		String out = run("join Steve", "perm Steve autorank.mytime", "tick 6000", "Steve /ar mytime", "group Steve veteran", "Steve /ar mytime");
		assertTrue(out.contains("Steve has played 0 days, 0 hours, 5 minutes."));
		assertTrue(out.contains("Next rank in 0 days, 0 hours, 55 minutes."));
		assertTrue(out.contains("There is no next rank for you."));
	}

	@Test
	void timeAddsAndRemovesMinutes() throws Exception {
		// 90 minus 30 leaves 60 minutes (3600 s), enough for member. "ten", the offline Bob and
		// the unknown word give show usage. Alex, holding only autorank.play, is refused.
		String out = run("join Steve", "join Alex", "perm Steve autorank.admin", "Steve /ar time add Alex 90", "Steve /ar time remove Alex 30",
				"Steve /ar time add Alex ten", "Steve /ar time add Bob 5", "Steve /ar time give Alex 5", "perm Alex autorank.play", "Alex /ar time add Alex 5");
		assertTrue(out.contains("Alex has played 0 days, 1 hours, 30 minutes.") && out.contains("Alex has played 0 days, 1 hours, 0 minutes."));
		assertTrue(out.contains("§e/autorank time add <player> <minutes>\n[Steve] §c[AutoRank] Error: §cBob is not online."));
		assertTrue(out.contains("§e/autorank time remove <player> <minutes>"));
		assertTrue(out.contains("[Alex] §cYou do not have the permission."));
		assertEquals("member 3600", row("Alex"));
	}

	@Test
	void resetDropsTheRowAndTheCache() throws Exception {
		// The first run saves Alex with 300 seconds, so the reset has a row to drop.
		run("join Alex", "tick 6000");
		String out = run("join Alex", "join Steve", "perm Steve autorank.admin", "Steve /ar reset Alex", "Steve /ar play Alex", "Steve /ar reset",
				"Steve /ar reset Bob", "tick 6000", "Steve /ar play Steve", "perm Alex autorank.mytime", "Alex /ar mytime");
		assertTrue(out.contains("[Steve] §aAlex has been reset."));
		assertTrue(out.contains("Alex has played 0 days, 0 hours, 0 minutes."));
		assertTrue(out.contains("§cBob is not online.") && out.contains("Steve has played 0 days, 0 hours, 5 minutes."));
		assertTrue(out.contains("[Alex] §aNext rank in 0 days, 1 hours, 0 minutes."));
		assertTrue(out.contains("§e/autorank reset <player>"));
		assertNull(row("Alex"));
	}

	@Test
	void reloadRereadsTheMessages() throws Exception {
		// The server is driven line by line so that messages.yml, written by the plug-in on
		// enable, can be edited before reload.
		Server server = start();
		server.handle("join Steve");
		server.handle("perm Steve autorank.admin");
		Path messages = dir.resolve("plugins/AutoRank/messages.yml");
		Files.writeString(messages, Files.readString(messages).replace("rereads config.yml", "reads again config.yml"));
		server.handle("Steve /ar");
		server.handle("Steve /ar reload");
		server.handle("Steve /ar");
		// Reads the shared buffer directly, because no further start resets it.
		assertTrue(out.toString(UTF_8).contains("config.yml and messages.yml reload !"));
		assertTrue(out.toString(UTF_8).contains("reads again config.yml"));
	}

	@Test
	void playersNeedOneOfThePermissions() throws Exception {
		String out = run("join Steve", "Steve /ar", "Steve /ar play Steve", "perm Steve autorank.play", "Steve /ar mytime", "Steve /ar reload", "Steve /ar reset Steve");
		// Counts the "[Steve]" tags the same way as the help test.
		assertEquals(2, out.split("\\[Steve\\]", -1).length - 1);
		assertTrue(out.contains("[Steve] §cYou do not have the permission."));
	}

	@Test
	void stopSavesOnlinePlayers() throws Exception {
		// "stop" ends the console loop, so shutdown saves Steve's 300 seconds; the tick after it
		// is never read.
		String out = run("join Steve", "tick 6000", "stop", "tick 6000");
		assertTrue(out.contains("Plugin disable with succees"));
		assertEquals("default 300", row("Steve"));
	}
}
