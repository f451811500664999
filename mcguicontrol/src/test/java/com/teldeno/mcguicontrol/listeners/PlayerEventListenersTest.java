/*
 * Checks the listeners that act on player events: join and leave messages, the server list
 * message, stored playtime, the operators' command log and the chat log. Each test reads the
 * result where the plug-in leaves it: in a watcher's messages, the ping answer, playerTimes.yml, a
 * file under commandLog, or the chat listener's getLastMessages list. Config values changed
 * through configManager are set back at the end of a test, so later tests see the defaults. The
 * last test also fires chat events from four threads at once and checks that the chat log stays at
 * 30 lines and no handler fails.
 */
package com.teldeno.mcguicontrol.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.main.Main;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** Join/leave messages, the MOTD, playtime, the op command log and the chat log. */
class PlayerEventListenersTest extends PluginTestBase {

	@Test
	void joinAndLeaveMessagesComeFromTheConfigUnlessNull() {
		StandInPlayer watcher = server.join("Watcher");
		server.join("Jane");
		server.quit("Jane");
		// Both lines come from the configured formats, with $player$ replaced by the name.
		assertTrue(watcher.getMessages().containsAll(List.of("§aJane §2joined the server", "§cJane §4left the server")));

		// The string "null" turns the plug-in's join message off and leaves the server's own
		// "joined the game" line; the format is restored before the watcher quits.
		plugin.configManager.setString("messages.join", "null");
		server.join("Jack");
		assertEquals("§eJack joined the game", lastMessage(watcher));
		plugin.configManager.setString("messages.join", "§a$player$ §2joined the server");
		server.quit("Jack");
		server.quit("Watcher");
	}

	@Test
	void motdIsTheConfiguredOneWithItsFirstLineBreak() {
		assertEquals("You can change this message using the MCGUIControlGUI", server.ping());
		plugin.configManager.setMOTD("Welcome\\nto the server");
		// The backslash and n stored in the config become a real line break in the ping answer.
		assertEquals("Welcome\nto the server", server.ping());
	}

	@Test
	void playtimeIsAddedToPlayerTimesOnQuit() throws Exception {
		server.join("Tim");
		Thread.sleep(60);
		server.quit("Tim");
		// playerTimes.yml keeps milliseconds per name; a 60 ms session stores at least 60, and the
		// bound of 5000 allows for a slow run.
		long first = YamlConfiguration.loadConfiguration(new File(Main.dir, "playerTimes.yml")).getLong("Tim");
		assertTrue(first >= 60 && first < 5000, "" + first);
		server.join("Tim");
		Thread.sleep(60);
		server.quit("Tim");
		// The second session is added to the first total, not written over it.
		assertTrue(YamlConfiguration.loadConfiguration(new File(Main.dir, "playerTimes.yml")).getLong("Tim") >= first + 60);
	}

	@Test
	void commandsOfOperatorsOnlyAreLogged() throws Exception {
		joinOp("Olga");
		server.join("Nils");
		server.chat("Olga", "/guicontrol");
		server.chat("Nils", "/guicontrol");
		// Each operator gets a file under commandLog named after them; one command gives one line
		// of date, time, name and command, separated by " | ".
		List<String> lines = Files.readAllLines(new File(Main.dir, "commandLog/Olga.yml").toPath());
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).matches("\\d\\d\\.\\d\\d\\.\\d{4} - \\d\\d:\\d\\d:\\d\\d \\| Olga \\| /guicontrol"), lines.get(0));
		// Commands of a player who is not an operator leave no file.
		assertFalse(new File(Main.dir, "commandLog/Nils.yml").exists());
		server.quit("Olga");
		server.quit("Nils");
	}

	@Test
	void chatLogKeepsTheLast30LinesWithoutCodesOrSemicolons() throws InterruptedException {
		server.join("Cara");
		server.chat("Cara", "a§b&c;d");
		List<String> log = plugin.getChatListener().getLastMessages();
		// §, & and ; are removed from the text, so "a§b&c;d" is stored as "abcd" after the name
		// and a colon.
		assertEquals("Cara: abcd", log.get(log.size() - 1));
		for (int i = 0; i <= 30; i++) {
			server.chat("Cara", "m" + i);
		}
		log = plugin.getChatListener().getLastMessages();
		assertEquals(30, log.size());
		// The first line plus m0 to m30 is 32 lines; only the newest 30 are kept, so the oldest
		// one left is m1.
		assertEquals("Cara: m1", log.get(0));

		// chat arrives on several threads at once
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			// Four threads each fire 5000 chat events straight to the plug-in, 20,000 at once;
			// afterwards the log must still hold 30 lines and no handler may have failed.
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 5000; i++) {
					server.getPluginManager().callEvent(new AsyncPlayerChatEvent(server.getPlayer("Cara"), "x", Set.of()));
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(30, plugin.getChatListener().getLastMessages().size());
		assertFalse(server.getLog().toString().contains("Could not pass event AsyncPlayerChatEvent"));
		server.quit("Cara");
	}
}
