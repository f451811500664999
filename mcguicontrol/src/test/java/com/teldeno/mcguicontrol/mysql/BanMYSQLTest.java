package com.teldeno.mcguicontrol.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.BanUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** Bans in table Ban of the local MariaDB, and bans.yml when the connection is refused. */
class BanMYSQLTest extends PluginTestBase {

	static final String URL = "jdbc:mysql://localhost:3306/mcguicontrol_test";

	@BeforeAll
	static void dropTable() throws SQLException {
		try (Connection con = DriverManager.getConnection(URL, "mcgui", "mcgui")) {
			// Runs once per class, so the plug-in creates a fresh Ban table and rows from earlier
			// runs cannot match the row checks.
			con.createStatement().execute("DROP TABLE IF EXISTS Ban");
		}
	}

	private static void useDatabase(String password) {
		String[][] settings = { { "username", "mcgui" }, { "password", password }, { "name", "mcguicontrol_test" },
				{ "host", "localhost" } };
		for (String[] s : settings) {
			plugin.configManager.setString("database." + s[0], s[1]);
		}
		// The reload makes the plug-in reconnect with the settings written just above.
		reload();
		enableCommand("ban");
		enableCommand("tempban");
		enableCommand("unban");
	}

	/** The row of a player in Ban: username|reason|banned_till|permanent_ban, or null. */
	private static String row(String name) throws SQLException {
		try (Connection con = DriverManager.getConnection(URL, "mcgui", "mcgui")) {
			var stmt = con.prepareStatement("SELECT username, reason, banned_till, permanent_ban FROM Ban WHERE uuid = ?");
			stmt.setString(1, Bukkit.getOfflinePlayer(name).getUniqueId().toString());
			ResultSet rs = stmt.executeQuery();
			// A NULL column reads as null and joins as the text "null", as in "Eve|griefing
			// |null|1".
			return rs.next() ? rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4) : null;
		}
	}

	/** The last lines of the console log, joined. */
	private static String tail(int n) {
		List<String> log = server.getLog();
		// The log needs at least n lines, or subList throws.
		return String.join("\n", log.subList(log.size() - n, log.size()));
	}

	private static String console(String line) {
		server.dispatchCommand(server.getConsoleSender(), line);
		// The reply of a console command is the last line it logs.
		return tail(1);
	}

	@Test
	void bansAreRowsOfTheBanTable() throws SQLException {
		useDatabase("mcgui");
		// The exact indented line is only logged when the connection succeeds.
		assertTrue(server.getLog().contains("        [+] Connected to the Ban Database"));

		StandInPlayer eve = server.join("Eve");
		assertEquals(Main.PLUGIN_NAME + "§eYou have banned §cEve", console("ban Eve griefing"));
		assertFalse(eve.isOnline());
		// The stored reason ends in a space, and a permanent ban has no banned_till and
		// permanent_ban 1.
		assertEquals("Eve|griefing |null|1", row("Eve"));
		// join gives null when the login is refused.
		assertNull(server.join("Eve"));
		assertTrue(tail(3).endsWith(BanUtils.getFormattedBanMessage("griefing ")), tail(3));

		StandInPlayer fred = server.join("Fred");
		assertTrue(console("tempban Fred 2d spam").startsWith(Main.PLUGIN_NAME + "§bYou have banned Fred until "));
		assertFalse(fred.isOnline());
		LocalDate till = LocalDate.now().plusDays(2);
		// A temporary ban stores only a date, two days ahead for "2d", with permanent_ban NULL.
		assertEquals("Fred|spam |" + till + "|null", row("Fred"));
		assertNull(server.join("Fred"));

		// Entries have the form uuid;name;time and are joined by '&'. The time is -1 for a
		// permanent ban and otherwise the epoch milliseconds of the ban's day as Date.valueOf
		// gives it.
		assertEquals(eve.getUniqueId() + ";Eve;-1&" + fred.getUniqueId() + ";Fred;" + Date.valueOf(till).getTime(),
				http("getBannedPlayers"));
		assertEquals(Main.PLUGIN_NAME + "§bYou have unbanned §eEve", console("unban Eve"));
		assertNull(row("Eve"));
		assertEquals("success", http("unbanPlayer", "&player=Fred"));
		// With both players unbanned, the list is the empty string.
		assertEquals("", http("getBannedPlayers"));
		assertNotNull(server.join("Eve"));
		server.quit("Eve");
	}

	@Test
	void aTemporaryBanHoldsThroughItsDayOnly() throws SQLException {
		useDatabase("mcgui");
		// Unbanning a player with no ban still answers success.
		assertEquals("success", http("unbanPlayer", "&player=Nobody"));
		server.join("Hal");
		console("tempban Hal 1h spam");
		assertNull(server.join("Hal"));
		try (Connection con = DriverManager.getConnection(URL, "mcgui", "mcgui")) {
			// A "1h" ban still holds for its stored day, so the test moves that day to yesterday
			// to let it run out.
			con.createStatement().execute("UPDATE Ban SET banned_till = CURDATE() - INTERVAL 1 DAY WHERE username = 'Hal'");
		}
		assertNotNull(server.join("Hal"));
		// a new ban replaces the one that ran out
		console("ban Hal");
		assertNull(server.join("Hal"));
	}

	@Test
	void aRefusedConnectionKeepsBansInTheFile() throws SQLException {
		// The wrong password makes the connection fail, which sends the following ban to bans.yml.
		useDatabase("wrong");
		assertEquals(Main.PLUGIN_NAME + "§eYou have banned §cGus", console("ban Gus"));
		String uuid = Bukkit.getOfflinePlayer("Gus").getUniqueId().toString();
		// -1 is the time saved for a permanent ban.
		assertEquals(-1, YamlConfiguration.loadConfiguration(new File(Main.dir, "bans.yml")).getLong(uuid + ".time"));
		// row() uses the right password, so it can still see that no row was written.
		assertNull(row("Gus"));
	}
}
