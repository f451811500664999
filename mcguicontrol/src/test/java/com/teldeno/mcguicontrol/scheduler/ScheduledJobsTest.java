package com.teldeno.mcguicontrol.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.main.Main;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** AFK, broadcaster, auto backup and the delayed warp, driven by scheduler ticks. */
class ScheduledJobsTest extends PluginTestBase {

	private static void save(String file, Object... pathsAndValues) throws Exception {
		File f = new File(Main.dir, file);
		// A file that does not exist yet loads as an empty configuration, and save then creates
		// it.
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(f);
		// The arguments alternate path and value, so an odd count throws on the missing last
		// value.
		for (int i = 0; i < pathsAndValues.length; i += 2) {
			cfg.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
		}
		cfg.save(f);
	}

	@BeforeAll
	static void shortTimes() throws Exception {
		save("config.yml", "afk.time", 1, "warpDelay", 0.5);
		// An interval of -1 keeps the broadcaster quiet until a test sets a real one.
		save("broadcaster.yml", "interval", -1, "messages", List.of("first", "&asecond"));
		save("WorldBackups/backupConfig.yml", "interval", 3600, "backupWorlds", List.of("world"),
				"nextBackup", System.currentTimeMillis() + 5000);
		// The marker lets the backup test check that the copy holds the world folder's files.
		Files.writeString(new File("world", "marker.txt").toPath(), "kept");
		reload();
	}

	@Test
	void standingStillForAfkTimeIsBroadcastAndAMoveEndsIt() {
		StandInPlayer ada = server.join("Ada");
		server.tick(41);
		// The AFK notice is broadcast, so Ada gets it herself.
		assertTrue(ada.getMessages().contains("§4Ada is now afk"));
		server.move("Ada", 3, 64, 0);
		assertEquals("§4Ada §eis back to the game", lastMessage(ada));
		// The text "null" as back_from_afk turns off the return message, so the last message stays
		// the AFK notice.
		plugin.configManager.setString("messages.back_from_afk", "null");
		server.tick(41);
		server.move("Ada", 6, 64, 0);
		assertEquals("§4Ada is now afk", lastMessage(ada));
		server.quit("Ada");
	}

	@Test
	void broadcasterRotatesItsMessagesEveryInterval() {
		StandInPlayer bo = server.join("Bo");
		plugin.getBroadcaster().setInterval(1);
		// With interval 1, sixty ticks give three broadcasts, and the rotation wraps back to the
		// first message.
		server.tick(60);
		plugin.getBroadcaster().setInterval(-1);
		List<String> got = bo.getMessages().stream().filter(m -> m.endsWith("first") || m.endsWith("second")).toList();
		// "&a" comes out as the colour code "§a".
		assertEquals(List.of("first", "§asecond", "first"), got);
		server.quit("Bo");
	}

	private static File[] worldCopies() {
		// Backup copies are folders in WorldBackups whose names end in "_world". listFiles gives
		// null if that folder is missing.
		return new File(Main.dir, "WorldBackups").listFiles(f -> f.getName().endsWith("_world"));
	}

	@Test
	void autoBackupCopiesTheWorldAtTheSavedTimeAndEveryIntervalAfter() throws Exception {
		server.tick(101);
		File[] copies = worldCopies();
		assertEquals(1, copies.length);
		assertEquals("kept", Files.readString(new File(copies[0], "marker.txt").toPath()));
		plugin.getBackupManager().setAutoBackupTime(2);
		// With a 2-second interval and one second per round, a new copy appears every second
		// round, so the count goes 1, 2, 2, 3.
		for (int expected : new int[] { 1, 2, 2, 3 }) {
			Thread.sleep(1000); // copies are named by the second
			server.tick(20);
			assertEquals(expected, worldCopies().length);
		}
	}

	@Test
	void warpTeleportsAfterTheDelayUnlessThePlayerMoves() throws Exception {
		plugin.getWarpManager().createWarp(new Location(server.getWorld("world"), 10, 64, 10), "plaza", "Plaza", 1,
				new ItemStack(Material.TNT));
		enableCommand("warp");
		StandInPlayer wanda = server.join("Wanda");
		server.chat("Wanda", "/warp");
		// Slot 0 of the warp menu picks Plaza.
		server.click("Wanda", 0);
		assertTrue(wanda.getMessages().contains(Main.PLUGIN_NAME + "§aYou are teleporting to Plaza. §eIn 0.5 seconds"));
		int from = server.getLog().size();
		server.tick(1);
		// While the delay runs and warp.effect is on, each tick renders 10 COLOURED_DUST particles
		// for the waiting player.
		assertEquals(10, server.getLog().subList(from, server.getLog().size()).stream()
				.filter(l -> l.startsWith("[render] particle COLOURED_DUST") && l.endsWith("seen by Wanda)")).count());
		// The sleep passes the 0.5-second warp delay, and the next tick performs the teleport.
		Thread.sleep(550);
		server.tick(1);
		assertTrue(server.getLog().contains("[render] teleport Wanda to world 10.0 64.0 10.0"));
		assertTrue(wanda.getMessages().contains("You got teleported to Plaza"));

		// With the effect turned off, no dust may be logged for Walt's warp.
		plugin.configManager.setBoolean("warp.effect", false);
		StandInPlayer walt = server.join("Walt");
		server.chat("Walt", "/warp");
		server.click("Walt", 0);
		from = server.getLog().size();
		server.tick(1);
		server.move("Walt", 2, 64, 0);
		assertTrue(walt.getMessages().contains(Main.PLUGIN_NAME + "§cYou have moved and stopped the Teleport process"));
		Thread.sleep(550);
		server.tick(2);
		// Walt's move cancelled the warp, so he stays at x = 2 after the delay.
		assertEquals(2, walt.getLocation().getX());
		assertTrue(server.getLog().subList(from, server.getLog().size()).stream().noneMatch(l -> l.contains("COLOURED_DUST")));
		// The effect is switched back on because later tests share the configuration.
		plugin.configManager.setBoolean("warp.effect", true);
		server.quit("Wanda");
		server.quit("Walt");
	}
}
