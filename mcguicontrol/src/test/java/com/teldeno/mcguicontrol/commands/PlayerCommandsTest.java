/*
 * Drives the plug-in's player commands through the test server and checks both their effects on
 * players and worlds and their exact replies. Each command is sent either as a chat line from a
 * joined player or as a console dispatch. Each test turns its commands on with enableCommand,
 * joins an operator with joinOp and plain players with server.join, and quits them all at the end
 * so the next test starts with nobody online. A reply is read as the newest message of a player,
 * or of the console through lastConsole. Most tests also check the disabled, no-permission,
 * offline-target, usage or console-only answer of a command.
 */
package com.teldeno.mcguicontrol.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.listeners.PlayerDataListener;
import com.teldeno.mcguicontrol.main.Main;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The commands that act on players (burn ... workbench), the disabled and no-permission answers. */
class PlayerCommandsTest extends PluginTestBase {

	/**
	 * Reply that player-only commands give when they are run from the console; it is compared with
	 * the console's newest message.
	 */
	private static final String ONLY_PLAYERS = Main.PLUGIN_NAME + "§4This command is only for players";

	/**
	 * Returns the console's newest message; with no message yet, get(-1) throws
	 * IndexOutOfBoundsException, so call it only after a command that answered the console.
	 */
	private static String lastConsole() {
		List<String> m = server.getConsoleSender().getMessages();
		return m.get(m.size() - 1);
	}

	/**
	 * Runs a command as the console; the line has no leading slash, unlike the chat lines sent
	 * with server.chat.
	 */
	private static void console(String line) {
		server.dispatchCommand(server.getConsoleSender(), line);
	}

	@Test
	void burnSetsFireTicksOnlyWhileEnabledAndForOps() {
		StandInPlayer op = joinOp("BurnOp");
		StandInPlayer bo = server.join("Bo");
		// While the command is disabled, the operator's call changes nothing: the target keeps 0
		// fire ticks and only the disabled reply comes back.
		plugin.getCommandManager().disableCommand("burn");
		server.chat("BurnOp", "/burn Bo 5");
		assertEquals(Main.PLUGIN_NAME + "§cThis command is disabled", lastMessage(op));
		assertEquals(0, bo.getFireTicks());

		enableCommand("burn");
		server.chat("BurnOp", "/burn Bo 5");
		// Seconds become fire ticks at 20 per second: 5 seconds give 100 here, and the console's 2
		// seconds below give 40.
		assertEquals(100, bo.getFireTicks());
		assertEquals(Main.PLUGIN_NAME + "§eYou are on fire", lastMessage(bo));
		assertEquals(Main.PLUGIN_NAME + "§eThis player(§cBo§e) is on fire for §c5 §eseconds", lastMessage(op));
		console("burn BurnOp 2");
		assertEquals(40, op.getFireTicks());

		// A player who is not an operator is refused, and the operator keeps the 40 fire ticks the
		// console set.
		server.chat("Bo", "/burn BurnOp 9");
		assertEquals(Main.PLUGIN_NAME + "§4You have no permission for this command", lastMessage(bo));
		assertEquals(40, op.getFireTicks());
		// An offline name gets the not-online reply, and a call without seconds gets the usage
		// line.
		server.chat("BurnOp", "/burn Nobody 5");
		assertEquals(Main.PLUGIN_NAME + "§cNobody §bis not online", lastMessage(op));
		server.chat("BurnOp", "/burn Bo");
		assertEquals(Main.PLUGIN_NAME + "/burn (player) (seconds)", lastMessage(op));
		// Both players quit so the next test starts on an empty server.
		server.quit("Bo");
		server.quit("BurnOp");
	}

	@Test
	void thunderStrikesTheTarget() {
		enableCommand("thunder");
		StandInPlayer op = joinOp("ThunderOp");
		StandInPlayer tom = server.join("Tom");
		// 30 blocks straight ahead of ThunderOp, where /th without a name strikes
		server.move("Tom", 0, 64, 30);
		console("thunder Tom");
		assertEquals(Main.PLUGIN_NAME + "§eYou shot a lightning strike at §cTom", lastConsole());
		// The strike at a named player takes 5 health, from 20 to 15, and sets 160 fire ticks.
		assertEquals(15, tom.getHealth());
		assertEquals(160, tom.getFireTicks());
		// Without a name the strike lands where the operator looks, which is where the move above
		// put the target, so its health falls another 5, to 10.
		server.chat("ThunderOp", "/th");
		assertEquals(Main.PLUGIN_NAME + "§eYou shot a ligtning strike", lastMessage(op));
		assertEquals(10, tom.getHealth());
		server.quit("Tom");
		server.quit("ThunderOp");
	}

	@Test
	void rocketRideTpAndTpallMovePlayers() {
		for (String c : new String[] { "rocket", "ride", "tp", "tpall" }) {
			enableCommand(c);
		}
		StandInPlayer op = joinOp("MoveOp");
		StandInPlayer una = server.join("Una");
		StandInPlayer vic = server.join("Vic");
		// The console can rocket a player; the velocity points straight up, 10 on the y axis and 0
		// on the other two.
		console("rocket Una");
		assertEquals(new Vector(0, 10, 0), una.getVelocity());
		assertEquals(Main.PLUGIN_NAME + "§eA Admin shot you into the sky", lastMessage(una));

		server.chat("MoveOp", "/ride Una");
		// /ride makes the sender the named player's passenger.
		assertSame(op, una.getPassenger());
		assertEquals(Main.PLUGIN_NAME + "§eYou are now riding on §cUna", lastMessage(op));
		console("ride Una");
		assertEquals(ONLY_PLAYERS, lastConsole());
		// Ejecting clears the passenger so the teleports below move a player who is not carrying
		// anyone.
		una.eject();

		server.move("Una", 30, 64, 5);
		// With one name /tp moves the sender to that player; with two names from the console the
		// first player goes to the second and is told so.
		server.chat("MoveOp", "/tp Una");
		assertEquals(una.getLocation(), op.getLocation());
		console("tp Vic Una");
		assertEquals(una.getLocation(), vic.getLocation());
		assertEquals(Main.PLUGIN_NAME + "§eYou teleported to §cUna", lastMessage(vic));

		// Moving the operator first makes /tpall visible: both other players end up at the
		// operator's new location.
		server.move("MoveOp", -10, 64, -10);
		server.chat("MoveOp", "/tpall");
		assertEquals(op.getLocation(), una.getLocation());
		assertEquals(op.getLocation(), vic.getLocation());
		assertEquals(Main.PLUGIN_NAME + "§eYou got teleported to §cMoveOp", lastMessage(una));
		assertEquals(Main.PLUGIN_NAME + "§eYou have teleported all players to you", lastMessage(op));
		console("tpall");
		assertEquals(ONLY_PLAYERS, lastConsole());
		server.quit("Una");
		server.quit("Vic");
		server.quit("MoveOp");
	}

	@Test
	void timeSetsThePlayersWorldOrAllWorlds() {
		enableCommand("time");
		StandInPlayer op = joinOp("TimeOp");
		// From the console the time is set in every world; night is 18000, and the reply lists
		// each world name followed by a comma and a space.
		console("time night");
		for (World w : server.getWorlds()) {
			assertEquals(18000, w.getTime());
		}
		assertEquals(Main.PLUGIN_NAME + "§eThe time has been set to §6night §efor world: §6world, world_nether, world_the_end, ",
				lastConsole());
		// From a player only that player's world changes: it goes to 6000, while the nether keeps
		// the 18000 set above.
		server.chat("TimeOp", "/time 6000");
		assertEquals(6000, server.getWorld("world").getTime());
		assertEquals(18000, server.getWorld("world_nether").getTime());
		// A word that is neither day, night nor a number gets the usage line.
		server.chat("TimeOp", "/time noon");
		assertEquals(Main.PLUGIN_NAME + "§e/time day/night/TICKS", lastMessage(op));
		server.quit("TimeOp");
	}

	@Test
	void playertimeAndPlayerinfoReportTheStoredTimeAndState() {
		enableCommand("playertime");
		enableCommand("playerinfo");
		StandInPlayer op = joinOp("InfoOp");
		server.join("Paula");
		// a session of 1 day, 1 hour, 1 minute and 1 second, counted into playerTimes.yml on quit
		PlayerDataListener.sessionStarts.put("Paula", System.currentTimeMillis() - 90_061_000L);
		server.quit("Paula");
		// The console reads the stored total of the player who has quit: 90,061 seconds split into
		// 1 day (86,400), 1 hour (3,600), 1 minute (60) and 1 second.
		console("pt Paula");
		assertEquals(Main.PLUGIN_NAME + "Paula has played a total of 1 days 1 hours 1 minutes 1 seconds", lastConsole());

		server.move("InfoOp", 3, 64, -7);
		// Info on an online player is nine lines; the playtime is 0 because the operator has not
		// quit yet, and the location shows the block coordinates of the move above.
		server.chat("InfoOp", "/pi InfoOp");
		List<String> m = op.getMessages();
		assertEquals(List.of("§eInformations about the player §cInfoOp", "§eTotal Playtime: §c0",
				"§eUUID: §c" + op.getUniqueId(), "§eIP: §c" + op.getAddress(), "§eFly: §cfalse",
				"§eGameMode: §cSURVIVAL", "§eHealth: §c20.0", "§eWorld: §cworld", "§eLocation (x/y/z): §c3/64/-7"),
				m.subList(m.size() - 9, m.size()));
		// For an offline player the console's newest line is the UUID line, so the reply ends
		// there; the UUID is the one StandInPlayer.uuidOf gives.
		console("playerinfo Paula");
		assertEquals("§eUUID: §c" + StandInPlayer.uuidOf("Paula"), lastConsole());
		server.chat("InfoOp", "/pt");
		assertEquals(Main.PLUGIN_NAME + "/playertime (player)", lastMessage(op));
		server.quit("InfoOp");
	}

	@Test
	void renameAndNoarmorChangeItems() {
		enableCommand("rename");
		enableCommand("noarmor");
		StandInPlayer op = joinOp("ItemOp");
		StandInPlayer wes = server.join("Wes");
		op.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
		// The & codes become § codes and each word is followed by a space, which leaves the
		// trailing space in "§cBig Sword ".
		server.chat("ItemOp", "/rename &cBig Sword");
		assertEquals("§cBig Sword ", op.getItemInHand().getItemMeta().getDisplayName());
		console("rename x");
		assertEquals(ONLY_PLAYERS, lastConsole());

		wes.getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
		wes.getEquipment().setBoots(new ItemStack(Material.DIAMOND_BOOTS));
		// The helmet and the boots set above are both gone after /na, and the player is told an
		// admin took them.
		server.chat("ItemOp", "/na Wes");
		assertNull(wes.getEquipment().getHelmet());
		assertNull(wes.getEquipment().getBoots());
		assertEquals(Main.PLUGIN_NAME + "§4Your armor got removed by an §eAdmin", lastMessage(wes));
		op.getEquipment().setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
		// The console can strip armor too; its reply names whose armor went.
		console("noarmor ItemOp");
		assertNull(op.getEquipment().getChestplate());
		assertEquals(Main.PLUGIN_NAME + "§eYou have removed §cItemOp's §earmor", lastConsole());
		server.quit("Wes");
		server.quit("ItemOp");
	}

	@Test
	void randomAndStatsAnswerAboutOnlinePlayers() {
		enableCommand("random");
		enableCommand("stats");
		StandInPlayer op = joinOp("StatsOp");
		// The operator is the only player online, so the random pick must be the operator, and the
		// answer is read from the operator's messages.
		console("random");
		assertEquals(Main.PLUGIN_NAME + "§bThe random player is §6StatsOp", lastMessage(op));

		// Health 0 counts one death, which gives 0 kills, 1 death and a KDR of 0 / 1 = 0.0.
		op.setHealth(0);
		server.chat("StatsOp", "/stats");
		List<String> m = op.getMessages();
		// One more message follows the four stats lines, so the window ends one before the newest
		// message.
		assertEquals(List.of("§bStats of the player §6StatsOp", "§bKills: §60", "§bDeaths: §61", "§bKDR: §60.0"),
				m.subList(m.size() - 5, m.size() - 1));
		// no deaths: the kills alone are the ratio
		server.join("StatsAce").incrementStatistic(Statistic.PLAYER_KILLS, 2);
		server.chat("StatsOp", "/stats StatsAce");
		// The whole message list is searched, since the KDR line is not the newest message.
		assertTrue(op.getMessages().contains("§bKDR: §62.0"));
		server.quit("StatsAce");
		console("stats StatsOp");
		assertTrue(server.getConsoleSender().getMessages().contains("§bDeaths: §61"));
		// Without a name the console gets the usage line, while with a name it gets the player's
		// stats.
		console("stats");
		assertEquals(Main.PLUGIN_NAME + "§b/stats (player)", lastConsole());
		server.quit("StatsOp");
	}

	@Test
	void moneyNeedsThePlayerDatabase() {
		enableCommand("money");
		StandInPlayer op = joinOp("MoneyOp");
		// With no database settings in config.yml, /money answers with this failure line.
		server.chat("MoneyOp", "/money");
		assertEquals(Main.PLUGIN_NAME
				+ "§eFail: You have to add mysql database information in the config.yml in the MCGUIControlPlugin folder",
				lastMessage(op));
		server.quit("MoneyOp");
	}

	@Test
	void setpvpAndWorkbenchActOnThePlayer() {
		enableCommand("setpvp");
		enableCommand("workbench");
		StandInPlayer op = joinOp("PvpOp");
		// /setpvp changes the sender's own world, and setting it back to true restores it.
		server.chat("PvpOp", "/setpvp false");
		assertFalse(server.getWorld("world").getPVP());
		assertEquals(Main.PLUGIN_NAME + "§eYou have set pvp for the world §cworld §eto §cfalse", lastMessage(op));
		server.chat("PvpOp", "/setpvp true");
		assertTrue(server.getWorld("world").getPVP());
		console("setpvp false");
		assertEquals(ONLY_PLAYERS, lastConsole());

		// /workbench opens a crafting view titled "Crafting" for the sender.
		server.chat("PvpOp", "/workbench");
		assertEquals("Crafting", op.getOpenInventory().getTitle());
		console("workbench");
		assertEquals(ONLY_PLAYERS, lastConsole());
		server.quit("PvpOp");
	}
}
