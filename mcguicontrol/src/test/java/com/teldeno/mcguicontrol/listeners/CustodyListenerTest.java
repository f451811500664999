/*
 * Checks custody, which stops a player's chat and commands until an end time given in epoch
 * milliseconds. The first test writes custodyList.yml with one UUID per player and reloads, so the
 * plug-in loads the entries when it is enabled. The second test sets custody through
 * custodyListener across reloads and shows that an end time already in the past leaves the player
 * free after a restart.
 */
package com.teldeno.mcguicontrol.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.main.Main;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** Custody from custodyList.yml refuses chat and commands until its end time. */
class CustodyListenerTest extends PluginTestBase {

	@Test
	void custodyLoadedOnEnableRefusesChatAndCommandsUntilItEnds() throws Exception {
		YamlConfiguration custody = new YamlConfiguration();
		// Keys are UUID strings and values are end times in milliseconds; this custody ends in one
		// hour (3,600,000 ms) and the next in 2.5 seconds.
		custody.set(StandInPlayer.uuidOf("Carl").toString(), System.currentTimeMillis() + 3_600_000);
		long doraFree = System.currentTimeMillis() + 2500;
		custody.set(StandInPlayer.uuidOf("Dora").toString(), doraFree);
		custody.save(new File(Main.dir, "custodyList.yml"));
		// The reload makes the plug-in read the custody file just written.
		reload();
		StandInPlayer carl = joinOp("Carl");
		server.join("Dora");

		server.chat("Carl", "hi");
		// A few milliseconds pass between setting the hour and chatting, so the time left prints
		// as 0 hours 59 minutes.
		assertTrue(lastMessage(carl).startsWith(Main.PLUGIN_NAME + "§eYou are under custody for §c0 §ehours §c59 §eMinutes"),
				lastMessage(carl));
		int messages = carl.getMessages().size();
		server.chat("Carl", "/guicontrol");
		// A refused command adds exactly one message, the custody reply, and writes no command log
		// line.
		assertEquals(messages + 1, carl.getMessages().size());
		assertFalse(server.getLog().contains("<Carl> hi"));
		assertFalse(server.getLog().contains("Carl issued server command: /guicontrol"));

		server.chat("Dora", "hello");
		assertFalse(server.getLog().contains("<Dora> hello"));
		// Sleeps until 50 ms past the end time, after which the same chat goes through.
		Thread.sleep(doraFree + 50 - System.currentTimeMillis());
		server.chat("Dora", "hello");
		assertTrue(server.getLog().contains("<Dora> hello"));
		server.quit("Carl");
		server.quit("Dora");
	}

	@Test
	void aCustodyEndedEarlyStaysEndedAfterARestart() {
		plugin.custodyListener.putUnderCustody(StandInPlayer.uuidOf("Eve"), System.currentTimeMillis() + 3_600_000);
		reload();
		// The one-hour custody survives the first reload; this call replaces it with an end time
		// already past, and after the next reload the player chats freely.
		plugin.custodyListener.putUnderCustody(StandInPlayer.uuidOf("Eve"), System.currentTimeMillis() - 1000);
		reload();
		server.join("Eve");
		server.chat("Eve", "free");
		assertTrue(server.getLog().contains("<Eve> free"));
		server.quit("Eve");
	}
}
