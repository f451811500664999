/*
 * Checks the combat log: a hit tags both players, a tagged player's commands are held back, and
 * the tag ends after the configured duration. A hit cancelled by pvp blocking starts no fight, and
 * leaving while tagged kills the player who left. Before any test runs, the duration is shortened
 * in config.yml, the plug-in is reloaded, and the combat log is switched on for the world named
 * world.
 */
package com.teldeno.mcguicontrol.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.main.Main;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The combat log tags both players of a hit in a world that has it on. */
class CombatLogListenerTest extends PluginTestBase {

	@BeforeAll
	static void shortCombatInWorld() throws Exception {
		// Sets combat_log.duration to 1 and reloads so the tag runs out fast; the world setting is
		// changed after the reload, on the settings that reload loaded.
		File file = new File(Main.dir, "config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		config.set("combat_log.duration", 1);
		config.save(file);
		reload();
		plugin.getWorldSettingsListener().getWorldSetting("world").setCombat_log_on(true);
	}

	@Test
	void hitTagsBothRefusesCommandsAndEndsAfterTheDuration() throws Exception {
		StandInPlayer ann = server.join("Ann");
		StandInPlayer ben = server.join("Ben");
		// One hit tags both sides, and each side is told who it is fighting.
		server.hit("Ann", "Ben");
		assertTrue(ben.getMessages().contains("§eYou are now in a fight with Ann. Don't leave the server"));
		assertTrue(ann.getMessages().contains("§eYou are now in a fight with Ben. Don't leave the server"));

		server.chat("Ben", "/guicontrol");
		// While tagged, the command never reaches the server, so no "issued server command" line
		// is logged.
		assertFalse(server.getLog().contains("Ben issued server command: /guicontrol"));

		// Waiting 1.1 seconds outlasts the duration of 1, and the 50 ticks give the server time to
		// end the tag and send the end message.
		Thread.sleep(1100);
		server.tick(50);
		assertEquals("§eYou are not in combat anymore, you can now log out", lastMessage(ben));
		server.chat("Ben", "/guicontrol");
		assertTrue(server.getLog().contains("Ben issued server command: /guicontrol"));
		server.quit("Ann");
		server.quit("Ben");
	}

	@Test
	void aHitCancelledByPvpBlockingStartsNoCombat() {
		StandInPlayer eli = server.join("Eli");
		server.join("Fay");
		// Pvp blocking is on only for this one hit and is switched off straight after, so the
		// setting does not carry into other tests.
		plugin.getWorldSettingsListener().getWorldSetting("world").setBlock_pvp(true);
		server.hit("Fay", "Eli");
		plugin.getWorldSettingsListener().getWorldSetting("world").setBlock_pvp(false);
		assertFalse(eli.getMessages().contains("§eYou are now in a fight with Fay. Don't leave the server"));
		server.quit("Eli");
		server.quit("Fay");
	}

	@Test
	void leavingWhileTaggedKillsThePlayer() {
		StandInPlayer cleo = server.join("Cleo");
		StandInPlayer dan = server.join("Dan");
		dan.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
		// The target quits while the tag from this hit is still running.
		server.hit("Cleo", "Dan");
		server.quit("Dan");
		// The other player sees the kill message, and the sword is gone from the inventory of the
		// player who left.
		assertTrue(cleo.getMessages().contains("§e[§bCombatLog§e]§a§cDan §4was killed because he left the game during combat"));
		assertFalse(dan.getInventory().contains(Material.DIAMOND_SWORD));
		server.quit("Cleo");
	}
}
