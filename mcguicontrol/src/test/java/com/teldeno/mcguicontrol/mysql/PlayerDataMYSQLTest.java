/*
 * Checks the PlayerData and Statistics tables of a local MySQL-protocol test database. The setup
 * runs once for the class, so all tests share the plug-in's two connections and these tables.
 * Joins and quits write the player row, and /money and /playertime read it back. The sql helper
 * reads and changes rows directly around those commands. Other tests cover the scheduler's
 * statistics rows, that reloads stop the reconnect timers, and that killed connections come back
 * after the pinger's tick.
 */
package com.teldeno.mcguicontrol.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.main.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** Player data and statistics in tables PlayerData and Statistics of the local MariaDB. */
class PlayerDataMYSQLTest extends PluginTestBase {

	static final String URL = "jdbc:mysql://localhost:3306/mcguicontrol_test";

	@BeforeAll
	static void useDatabase() throws SQLException {
		// Both tables are dropped, so the plug-in creates them fresh at the reload below.
		sql("DROP TABLE IF EXISTS PlayerData, Statistics");
		String[][] settings = { { "username", "mcgui" }, { "password", "mcgui" }, { "name", "mcguicontrol_test" },
				{ "host", "localhost" } };
		for (String[] s : settings) {
			plugin.configManager.setString("database." + s[0], s[1]);
		}
		reload();
		enableCommand("money");
		enableCommand("playertime");
		enableCommand("unban");
	}

	/** Runs a statement with parameters; a query answers its first row, columns joined by '|'. */
	private static String sql(String statement, Object... params) throws SQLException {
		try (Connection con = DriverManager.getConnection(URL, "mcgui", "mcgui")) {
			PreparedStatement stmt = con.prepareStatement(statement);
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			// execute is false for an update, which then yields null.
			if (!stmt.execute()) {
				return null;
			}
			ResultSet rs = stmt.getResultSet();
			// A query without rows also yields null.
			if (!rs.next()) {
				return null;
			}
			StringBuilder row = new StringBuilder(rs.getString(1));
			for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
				row.append('|').append(rs.getString(i));
			}
			return row.toString();
		}
	}

	@Test
	void joinAndQuitWriteTheRowThatMoneyAndPlaytimeRead() throws Exception {
		String uuid = joinOp("Hank").getUniqueId().toString();
		String today = LocalDate.now().toString();
		// A first join creates the row: today as last_seen, the spawn as the logout location,
		// money with two decimals and zero counters.
		assertEquals("Hank|" + today + "|world;0.0;64.0;0.0|0.00|0|0|0", sql("SELECT username, last_seen, logout_location,"
				+ " money, total_playtime, kills, deaths FROM PlayerData WHERE uuid = ?", uuid));
		// The date is backdated so the quit has to rewrite it to today.
		sql("UPDATE PlayerData SET last_seen = ? WHERE uuid = ?", "2020-01-01", uuid);
		server.move("Hank", 10, 70, -5);
		// total_playtime is in milliseconds, so after this 20 ms sleep the quit must add at least
		// 20.
		Thread.sleep(20);
		server.quit("Hank");
		String[] row = sql("SELECT last_seen, logout_location, total_playtime FROM PlayerData WHERE uuid = ?", uuid).split("\\|");
		assertEquals(today + "|world;10.0;70.0;-5.0", row[0] + "|" + row[1]);
		assertTrue(Long.parseLong(row[2]) >= 20, row[2]);

		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000, that is 1 day, 1 hour, 1 minute and 1
		// second, as the /playertime reply below expects.
		sql("UPDATE PlayerData SET money = ?, total_playtime = ? WHERE uuid = ?", 12.5, 90061000, uuid);
		StandInPlayer ida = joinOp("Ida");
		server.chat("Ida", "/money Hank");
		assertEquals(Main.PLUGIN_NAME + "§eYou have §c12.5 §aDollars", lastMessage(ida));
		server.chat("Ida", "/money Nobody");
		assertEquals(Main.PLUGIN_NAME + "§cDatabase error: Player does not exist in the database", lastMessage(ida));
		server.chat("Ida", "/playertime Hank");
		assertEquals(Main.PLUGIN_NAME + "Hank has played a total of 1 days 1 hours 1 minutes 1 seconds", lastMessage(ida));
		server.quit("Ida");
	}

	@Test
	void aPaymentToAPlayerWithoutARowFails() {
		UUID lea = joinOp("Lea").getUniqueId();
		// Nobody has no PlayerData row, so the payment must throw instead of paying.
		assertThrows(IllegalArgumentException.class,
				() -> plugin.getPlayerDataDAO().sendPayment(lea, StandInPlayer.uuidOf("Nobody"), 1));
		server.quit("Lea");
	}

	private static long reconnectTimers() {
		// java.util.Timer names its threads "Timer-" plus a number, so this counts the live timer
		// threads.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	void disablingStopsTheReconnectTimersOfBothConnections() throws InterruptedException {
		long timers = reconnectTimers();
		// Each reload disables and re-enables the plug-in. The count only returns to its start if
		// every disable cancels the timers of both connections.
		reload();
		reload();
		Thread.sleep(200);
		assertEquals(timers, reconnectTimers());
	}

	@Test
	void theSchedulerWritesStatisticsRows() throws SQLException {
		// Rows from earlier runs are removed, so the single-row query below sees only this run's
		// row.
		sql("DELETE FROM Statistics");
		reload(); // its first run is 400 ticks after the enable
		server.join("Jo");
		server.tick(400);
		// Jo is online during the run, so the row counts one player.
		assertEquals(LocalDate.now() + "|1", sql("SELECT date, players FROM Statistics"));
		server.quit("Jo");
	}

	/** Both DAOs answer: /money from the player-data connection, /unban from the ban connection. */
	private static boolean usable() {
		server.chat("Kim", "/money");
		List<String> log = server.getLog();
		// A player's message is logged with "[name] " in front.
		boolean money = log.get(log.size() - 1).equals("[Kim] " + Main.PLUGIN_NAME + "§eYou have §c0.0 §aDollars");
		server.dispatchCommand(server.getConsoleSender(), "unban Nobody");
		log = server.getLog();
		return money && log.get(log.size() - 1).equals(Main.PLUGIN_NAME + "§eNobody §bis not banned");
	}

	@Test
	void thePingerReopensLostConnections() throws Exception {
		joinOp("Kim");
		assertTrue(usable());
		// Lists the ids of every other mcgui connection, leaving out the one this helper holds.
		String ids = sql("SELECT GROUP_CONCAT(ID) FROM information_schema.PROCESSLIST WHERE USER = ? AND ID <> CONNECTION_ID()", "mcgui");
		for (String id : ids.split(",")) {
			// Killing those ids drops the plug-in's connections from the server side.
			sql("KILL ?", Long.parseLong(id));
		}
		assertFalse(usable());
		// 1200 ticks set off the pinger. The reconnect then gets up to 50 polls of 100 ms, about
		// five seconds, to finish.
		server.tick(1200);
		for (int i = 0; i < 50 && !usable(); i++) {
			Thread.sleep(100);
		}
		assertTrue(usable());
		server.quit("Kim");
	}
}
