/*
 * Runs the moderation commands as both an operator's chat and console input, then checks the
 * replies, kicks, refused logins and what is written to bans.yml and warns.yml. The ban DAO here
 * is the file-based one, so a ban can be read back through the DAO or straight from the YAML file.
 * Each test enables only the commands it uses, and all of them share one server, so player names
 * are not reused across tests.
 */
package com.teldeno.mcguicontrol.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.main.Main;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** Ban, tempban, unban, warn, chat, chatclear, commandwatcher, vanish, msg and reply. */
class ModerationCommandsTest extends PluginTestBase {

	private static List<String> console() {
		return server.getConsoleSender().getMessages();
	}

	/**
	 * Throws on an empty list instead of returning null; call it only after a console reply.
	 */
	private static String lastConsole() {
		List<String> m = console();
		return m.get(m.size() - 1);
	}

	private static void console(String line) {
		server.dispatchCommand(server.getConsoleSender(), line);
	}

	/**
	 * Checks the DAO by the UUID the test server derives from the name, so it works whether or not
	 * that player is online.
	 */
	private static boolean banned(String name) throws Exception {
		return plugin.getBanDAO().isPlayerBanned(StandInPlayer.uuidOf(name));
	}

	@Test
	void banKicksAndRefusesTheLoginUntilUnban() throws Exception {
		enableCommand("ban");
		enableCommand("unban");
		StandInPlayer op = joinOp("BanOp");
		server.join("Carl");
		server.chat("BanOp", "/ban Carl griefing");
		assertEquals(Main.PLUGIN_NAME + "§eYou have banned §cCarl", lastMessage(op));
		// The ban kicks the player, and the next join is refused, which join reports as null.
		assertNull(server.getPlayerExact("Carl"));
		assertNull(server.join("Carl"));
		YamlConfiguration bans = YamlConfiguration.loadConfiguration(new File(Main.dir, "bans.yml"));
		// Reason words are stored with a trailing space each, and -1 as the time marks a ban with
		// no end.
		assertEquals("griefing ", bans.getString(StandInPlayer.uuidOf("Carl") + ".reason"));
		assertEquals(-1, bans.getLong(StandInPlayer.uuidOf("Carl") + ".time"));

		console("ban Dave");
		assertEquals(Main.PLUGIN_NAME + "§eYou have banned §cDave", lastConsole());
		// A player who never joined can be banned by name from the console.
		assertTrue(banned("Dave"));

		server.chat("BanOp", "/unban Carl");
		assertEquals(Main.PLUGIN_NAME + "§bYou have unbanned §eCarl", lastMessage(op));
		console("unban Dave");
		assertEquals(Main.PLUGIN_NAME + "§bYou have unbanned §eDave", lastConsole());
		console("unban Dave");
		// A second unban of the same player reports that it is not banned and does nothing.
		assertEquals(Main.PLUGIN_NAME + "§eDave §bis not banned", lastConsole());
		assertNotNull(server.join("Carl"));
		server.quit("Carl");
		server.quit("BanOp");
	}

	@Test
	void tempbanBansUntilTheGivenTime() throws Exception {
		enableCommand("tempban");
		server.join("Eve");
		long before = System.currentTimeMillis();
		console("tempban Eve 2h spam");
		assertTrue(lastConsole().startsWith(Main.PLUGIN_NAME + "§bYou have banned Eve until until "), lastConsole());
		assertTrue(banned("Eve"));
		long until = plugin.getBanDAO().getPlayerUntilBanned(StandInPlayer.uuidOf("Eve")).getTime();
		// "2h" is 7,200,000 ms, so the end must lie two hours after a moment between the start of
		// the command and the check.
		assertTrue(until >= before + 7_200_000 && until <= System.currentTimeMillis() + 7_200_000, "" + until);
		assertNull(server.join("Eve"));

		StandInPlayer op = joinOp("TempOp");
		server.chat("TempOp", "/tempban Eve 1d");
		// The already-banned check comes before the duration is parsed.
		assertEquals(Main.PLUGIN_NAME + "§eThe player is already banned", lastMessage(op));
		server.chat("TempOp", "/tempban Eve");
		// Without a duration the usage line is sent.
		assertEquals(Main.PLUGIN_NAME + "§b/tempban (player) (time) [reason]", lastMessage(op));
		server.quit("TempOp");
	}

	@Test
	void threeWarnsKickAndRefuseTheLogin() {
		enableCommand("warn");
		StandInPlayer op = joinOp("WarnOp");
		server.join("Fred");
		server.chat("WarnOp", "/warn Fred spam");
		// The first warn sends two messages, the notice and the running count, both checked in
		// order.
		assertEquals(List.of(Main.PLUGIN_NAME + "Fred has been warned! Reason: spam ",
				Main.PLUGIN_NAME + "§eThis is §cFred's §c1 §ewarning"),
				op.getMessages().subList(op.getMessages().size() - 2, op.getMessages().size()));
		console("warn Fred caps");
		// Two warnings still leave the player online.
		assertNotNull(server.getPlayerExact("Fred"));
		console("warn Fred flood");
		assertTrue(op.getMessages().contains(Main.PLUGIN_NAME + "§cFred §ehas been banned because he reached §c3 §ewarns"));
		assertNull(server.getPlayerExact("Fred"));
		assertNull(server.join("Fred"));
		YamlConfiguration warns = YamlConfiguration.loadConfiguration(new File(Main.dir, "warns.yml"));
		// The reasons are kept in order, each with its trailing space.
		assertEquals(List.of("spam ", "caps ", "flood "), warns.getList(StandInPlayer.uuidOf("Fred") + ".warns"));

		server.chat("WarnOp", "/warn");
		assertEquals(Main.PLUGIN_NAME + "/warn (player) [reason]", lastMessage(op));
		server.quit("WarnOp");
	}

	@Test
	void chatMakesAPlayerSayTextWithoutSlashesAndChatclearEmptiesTheChat() {
		enableCommand("chat");
		enableCommand("chatclear");
		StandInPlayer op = joinOp("ChatOp");
		StandInPlayer gina = server.join("Gina");
		server.chat("ChatOp", "/chat Gina hello /op me");
		// The slash is replaced by *, so the forced message is plain chat and never runs /op.
		assertEquals("<Gina> hello *op me ", lastMessage(op));
		console("chat Nobody hi");
		assertEquals(Main.PLUGIN_NAME + "§6Nobody §bkonnte nicht gefunden werden", lastConsole());

		int before = gina.getMessages().size();
		server.chat("ChatOp", "/cc");
		// Clearing sends 101 messages, starting with an empty line and ending with the notice that
		// names who cleared it.
		assertEquals(before + 101, gina.getMessages().size());
		assertEquals("", gina.getMessages().get(before));
		assertEquals(Main.PLUGIN_NAME + "§bThe chat has been cleaned by §6ChatOp", lastMessage(gina));
		console("chatclear");
		// From the console the notice names CONSOLE.
		assertEquals(Main.PLUGIN_NAME + "§bThe chat has been cleaned by §6CONSOLE", lastMessage(gina));
		server.quit("Gina");
		server.quit("ChatOp");
	}

	@Test
	void commandwatcherShowsOtherPlayersCommands() {
		enableCommand("commandwatcher");
		enableCommand("stats");
		StandInPlayer op = joinOp("WatchOp");
		server.join("Hank");
		server.chat("WatchOp", "/cw");
		assertEquals(Main.PLUGIN_NAME + "§cCommandWatcher §eis now §cenabled", lastMessage(op));
		server.chat("Hank", "/stats");
		// The watcher sees the other player's command line with its slash.
		assertEquals("§bHank: §c/stats", lastMessage(op));
		// The console switches the watcher off for a named player with "off".
		console("cw WatchOp off");
		assertEquals(Main.PLUGIN_NAME + "§eYou have §cdeactivated §ethe commandwatcher for §cWatchOp", lastConsole());
		int seen = op.getMessages().size();
		server.chat("Hank", "/stats");
		// With the watcher off, the operator gets no message at all for the next command.
		assertEquals(seen, op.getMessages().size());
		server.quit("Hank");
		server.quit("WatchOp");
	}

	@Test
	void vanishHidesThePlayerFromEveryoneOnline() {
		enableCommand("vanish");
		StandInPlayer op = joinOp("VanishOp");
		server.join("Ivan");
		server.chat("VanishOp", "/vanish");
		assertEquals(Main.PLUGIN_NAME + "§eYou are now §cvanished", lastMessage(op));
		// Hiding and showing are checked through the server's render log lines.
		assertTrue(server.getLog().contains("[render] hide VanishOp from Ivan"));
		server.chat("VanishOp", "/vanish off");
		assertEquals(Main.PLUGIN_NAME + "§eYou are now visible", lastMessage(op));
		assertTrue(server.getLog().contains("[render] show VanishOp to Ivan"));
		console("vanish");
		assertEquals(Main.PLUGIN_NAME + "§4This command is only for players", lastConsole());
		server.quit("Ivan");
		server.quit("VanishOp");
	}

	@Test
	void msgAndReplyGoBothWaysIncludingTheConsole() {
		enableCommand("msg");
		enableCommand("reply");
		StandInPlayer op = joinOp("MsgOp");
		StandInPlayer ivy = server.join("Ivy");
		server.chat("MsgOp", "/msg Ivy hi there");
		assertEquals("§6§lMSG §8» §7-> §eIvy §7hi there ", lastMessage(op));
		assertEquals("§6§lMSG §8» §eMsgOp §7 -> §7hi there ", lastMessage(ivy));
		server.chat("Ivy", "/r hello");
		// /r answers whoever sent the last message to this player.
		assertEquals("§6§lMSG §8» §eIvy §7 -> §7hello ", lastMessage(op));

		console("msg Ivy from the console");
		assertEquals("§6§lMSG §8» §eCONSOLE §7 -> §7from the console ", lastMessage(ivy));
		server.chat("Ivy", "/reply ok");
		// The console counts as a partner, so a reply to it lands in the console's messages.
		assertEquals("§6§lMSG §8» §eIvy §7 -> §7ok ", lastConsole());
		console("msg Nobody hi");
		assertEquals(Main.PLUGIN_NAME + "§cNobody §bis not online", lastConsole());
		server.quit("Ivy");
		server.quit("MsgOp");
	}
}
