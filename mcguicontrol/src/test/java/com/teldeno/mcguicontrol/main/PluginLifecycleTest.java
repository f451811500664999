package com.teldeno.mcguicontrol.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The plug-in enables, answers /guicontrol, reloads and saves on disable. */
class PluginLifecycleTest extends PluginTestBase {

	@Test
	void enableWritesDataFilesAndADisableSavesThem() {
		assertTrue(plugin.isEnabled());
		// The second argument prints the actual code when the match fails.
		assertTrue(code().matches("[0-9a-f]{128}"), code());
		for (String name : new String[] { "config.yml", "permConfiguration.yml", "bans.yml" }) {
			assertTrue(new File(Main.dir, name).isFile(), name);
		}
		plugin.getBlockedCommandListener().addCommand("spawn");
		server.getPluginManager().disablePlugin(plugin);
		assertFalse(plugin.isEnabled());
		server.getPluginManager().enablePlugin(plugin);
		// The command can only survive if the disable wrote it out and the enable loaded it again.
		assertTrue(plugin.getBlockedCommandListener().getCommands().contains("spawn"));
	}

	@Test
	void guicontrolPrintsHelpAndReloadsForOpsOnly() {
		server.dispatchCommand(server.getConsoleSender(), "guicontrol");
		assertTrue(server.getConsoleSender().getMessages().contains("§b/guicontrol reload"));

		server.dispatchCommand(server.getConsoleSender(), "guicontrol reload");
		assertTrue(server.getConsoleSender().getMessages().contains(Main.PLUGIN_NAME + "§aReloaded..."));
		assertTrue(plugin.isEnabled());

		StandInPlayer bob = server.join("Bob");
		// Bob is not op, so the stop request must be refused and the plug-in must stay enabled.
		server.chat("Bob", "/guicontrol stop");
		assertEquals(Main.PLUGIN_NAME + "§4No Permission. You have to be operator (op)", lastMessage(bob));
		assertTrue(plugin.isEnabled());
		server.quit("Bob");
	}
}
