/*
 * Writes per-world chat rules to world_chat_settings.yml and restarts the plugin so it reads them,
 * then sends chat from one player and checks whether each line reaches the log or gets a refusal
 * message. In "world" only-caps messages, repeated messages and messages sent within 60000 ms of
 * an earlier one are refused. In "world_nether" chat is refused for everyone but operators.
 */
package com.teldeno.mcguicontrol.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.main.Main;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The chat rules of world_chat_settings.yml, per world. */
class WorldChatListenerTest extends PluginTestBase {

	@Test
	void chatRulesOfThePlayersWorldComeFromTheFile() throws Exception {
		// the plug-in writes its settings back when disabled, so the file is edited while it is off
		server.getPluginManager().disablePlugin(plugin);
		YamlConfiguration rules = new YamlConfiguration();
		rules.set("world.block_all_only_caps_messages", true);
		rules.set("world.block_spamming_the_same_message", true);
		rules.set("world.millis_until_next_message", 60000);
		rules.set("world_nether.disable_chat", true);
		rules.save(new File(Main.dir, "world_chat_settings.yml"));
		server.getPluginManager().enablePlugin(plugin);

		StandInPlayer wes = server.join("Wes");
		// The first message breaks no rule and reaches the log.
		server.chat("Wes", "hello");
		assertTrue(server.getLog().contains("<Wes> hello"));
		server.chat("Wes", "HELLO");
		assertEquals(Main.PLUGIN_NAME + "§eYou are not allowed to send only caps message", lastMessage(wes));
		// "Hello" counts as the same message as the earlier "hello" despite the capital letter.
		server.chat("Wes", "Hello");
		assertEquals(Main.PLUGIN_NAME + "§eYou are not allowed to spam the same messages", lastMessage(wes));
		// A new mixed-case message is refused only by the wait, since it comes well under 60000 ms
		// after the earlier ones.
		server.chat("Wes", "how are you");
		assertTrue(lastMessage(wes).startsWith(Main.PLUGIN_NAME + "§eYou have to wait §c"), lastMessage(wes));
		assertTrue(lastMessage(wes).endsWith(" §emilliseconds until you send the next message"), lastMessage(wes));

		wes.teleport(new Location(server.getWorld("world_nether"), 0, 64, 0));
		server.chat("Wes", "anyone here?");
		assertEquals(Main.PLUGIN_NAME + "§eThe chat is disabled in this world", lastMessage(wes));
		// Operators pass the disabled chat of world_nether.
		wes.setOp(true);
		server.chat("Wes", "anyone here?");
		assertTrue(server.getLog().contains("<Wes> anyone here?"));
		server.quit("Wes");
	}
}
