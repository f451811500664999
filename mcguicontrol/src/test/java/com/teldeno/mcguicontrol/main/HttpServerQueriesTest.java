/*
 * Checks the HTTP queries about players, the server, the console, whitelist, operators, MOTD,
 * config strings, chat, bans, commands and shutdown, each with the master code. Cases without
 * @Order share JUnit's default order value, which is below Integer.MAX_VALUE, so the shutdown case
 * runs after all of them. Many answers are URL-encoded or joined by ';', which list splits into
 * items. Console lines and shutdown are answered at once but take effect only after server ticks.
 */
package com.teldeno.mcguicontrol.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.listeners.PlayerNameHashes;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.StandInPlayer;

/** Players and server, console, whitelist/operators/MOTD/config/chat, bans and commands over HTTP. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HttpServerQueriesTest extends PluginTestBase {

	/**
	 * Splits a ';'-joined answer; an empty answer gives one empty item, not an empty list.
	 */
	private static List<String> list(String answer) {
		return Arrays.asList(answer.split(";"));
	}

	@Test
	void playersAndServer() {
		StandInPlayer dora = server.join("Dora");
		// Quitting and rejoining makes Dora's leave count 1 before the statistics are read.
		server.quit("Dora");
		dora = server.join("Dora");
		// The record is name, UUID, the literal RANK, game mode, the name hash of group default,
		// the player's name hash and health 20.0, joined by ';'.
		assertEquals("Dora;" + dora.getUniqueId() + ";RANK;SURVIVAL;" + PlayerNameHashes.getNameHash("default") + ";"
				+ PlayerNameHashes.getNameHash("Dora") + ";20.0", http("getOnlinePlayers"));
		assertEquals("Dora", http("getOnlinePlayerNames"));
		assertEquals("1", http("getCountOnlinePlayers"));
		server.tick(5);
		// kills..fish caught all 0, 5 ticks since the first join, left the game once
		assertEquals("0;0;0;0;0;0;0;0;0;5;0;1", http("getStatistics", "&player=Dora"));
		// An offline name and a missing player parameter each get their own error answer.
		assertEquals("Player is not online", http("getStatistics", "&player=Nobody"));
		assertEquals("Field player is missing", http("getStatistics"));
		// The used RAM answer must not exceed the max RAM answer.
		assertTrue(Long.parseLong(http("getUsedRam")) <= Long.parseLong(http("getMaxRam")));
		assertEquals("world;world_nether;world_the_end", http("getWorlds"));
		server.quit("Dora");
	}

	@Test
	void consoleReadsTheLogAndRunsCommandLines() {
		server.getConsoleSender().sendMessage("first line");
		server.getConsoleSender().sendMessage("second line");
		// getLog with count 2 returns the last two console lines, each with a time stamp and INFO
		// level, joined by ';'.
		assertTrue(http("getLog", "&count=2").matches("\\[\\d\\d:\\d\\d:\\d\\d INFO\\]: first line;\\[\\d\\d:\\d\\d:\\d\\d INFO\\]: second line"));
		assertTrue(list(http("getCommands")).containsAll(List.of("/whitelist", "/guicontrol", "/rocket")));

		// The console line is answered at once but runs later: the whitelist is empty until two
		// ticks pass.
		assertEquals("success", http("whitelist add Carol"));
		assertEquals("", http("getWhitelist"));
		server.tick(2);
		assertEquals("Carol", http("getWhitelist"));
	}

	@Test
	void whitelistOperatorsMotdConfigAndChat() {
		assertEquals("false", http("isWhitelistOn"));
		// The whitelist is switched on and back off through the console, so its state is restored
		// for later cases.
		server.dispatchCommand(server.getConsoleSender(), "whitelist on");
		assertEquals("true", http("isWhitelistOn"));
		server.dispatchCommand(server.getConsoleSender(), "whitelist off");
		joinOp("Olaf");
		assertEquals("Olaf", http("getOperators"));

		// Config strings come back form-encoded, with spaces as '+'.
		assertEquals("You+can+change+this+message+using+the+MCGUIControlGUI", http("getMOTD"));
		assertEquals("success", http("setConfigString", "&path=MOTD&value=Hi%20all"));
		assertEquals("Hi+all", http("getMOTD"));
		// an encoded '&' stays in its value; a parameter without a value is read as empty
		assertEquals("success", http("setConfigString", "&path=MOTD&value=Tom%26Jerry&flag"));
		assertEquals("Tom%26Jerry", http("getMOTD"));
		// The value "null" reads back as an empty answer.
		assertEquals("success", http("setConfigString", "&path=messages.join&value=null"));
		assertEquals("", http("getConfigString", "&path=messages.join"));
		// The default leave message, read back URL-encoded including its formatting characters.
		assertEquals("%C2%A7c%24player%24+%C2%A74left+the+server", http("getConfigString", "&path=messages.leave"));

		server.chat("Olaf", "hi; there");
		// The ';' of the chat line is dropped in both the chat log and the message list.
		assertEquals("Olaf: hi there", http("getChatLog"));
		assertEquals("Olaf: hi there", http("getChatMessages"));
		server.quit("Olaf");
	}

	@Test
	void aRequestThatFailsIsStillAnswered() throws IOException {
		// Request to the plugin path with no parameters at all, on the port from the config.
		URL noQuery = new URL("http://localhost:" + plugin.configManager.getPort() + "/MCGUIControlPlugin");
		assertEquals("Field query and code are missing", new String(noQuery.openStream().readAllBytes()));
		// An unknown world gets the generic error answer rather than no answer.
		assertEquals("Error: Couldn't get data", http("WSBlockPvP", "&world=nosuch&value=true"));
	}

	@Test
	void bannedPlayersAreListedAndUnbanned() {
		enableCommand("ban");
		server.join("Zed");
		server.dispatchCommand(server.getConsoleSender(), "ban Zed grief");
		// A ban is listed as UUID, name and -1 joined by ';'; unbanning empties the list.
		assertEquals(server.getOfflinePlayer("Zed").getUniqueId() + ";Zed;-1", http("getBannedPlayers"));
		assertEquals("success", http("unbanPlayer", "&player=Zed"));
		assertEquals("", http("getBannedPlayers"));
	}

	@Test
	@Order(Integer.MAX_VALUE) // last: the server stops
	void shutdownStopsTheServerAfterAnswering() {
		assertEquals("success", http("shutdown"));
		// The answer arrives while the plugin is still enabled; the stop comes two ticks later and
		// disables it.
		assertTrue(plugin.isEnabled());
		server.tick(2);
		assertTrue(server.isStopped());
		assertFalse(plugin.isEnabled());
	}

	@Test
	void commandsAreEnabledAndDisabled() {
		// rocket starts disabled; enabling moves it to the enabled list, and disabling takes it
		// off again.
		assertTrue(list(http("getDisabledCommands")).contains("rocket"));
		assertEquals("success", http("enableCommand", "&command=rocket"));
		assertTrue(list(http("getEnabledCommands")).contains("rocket"));
		assertFalse(list(http("getDisabledCommands")).contains("rocket"));
		assertEquals("Launch a player into the sky (could die)", http("getCommandDescription", "&command=rocket"));
		assertEquals("success", http("disableCommand", "&command=rocket"));
		assertFalse(list(http("getEnabledCommands")).contains("rocket"));
	}
}
