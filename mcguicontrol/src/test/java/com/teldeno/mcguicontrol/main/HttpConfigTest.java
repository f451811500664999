/*
 * Calls the HTTP queries for blocked commands, walking particle effects, auto backups, world
 * settings, the broadcaster and the YML file editor with the master code. It checks both the
 * answers and their effects on chat, the log and saved files. Most answers are status words or
 * lists joined by ';', sometimes URL-encoded as %3B. Cases that change an interval put it back to
 * -1 at the end, the value the backup and broadcaster cases read first. The last case sends paths
 * containing ".." and expects each to be refused.
 */
package com.teldeno.mcguicontrol.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;

import java.io.File;
import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** Blocked commands, walking particles, backups, world settings, broadcaster and the YML editor over HTTP. */
class HttpConfigTest extends PluginTestBase {

	/**
	 * Counts particle lines over the whole log, so callers compare counts taken before and after a
	 * move.
	 */
	private static long particleLines() {
		return server.getLog().stream().filter(l -> l.startsWith("[render] particle")).count();
	}

	@Test
	void blockedCommands() {
		StandInPlayer bea = joinOp("Bea");
		assertEquals("success", http("addBlockedCommand", "&command=help"));
		assertEquals("help", http("getBlockedCommands"));
		server.chat("Bea", "/help");
		// The blocked command gets the plugin's message instead of running.
		assertEquals(Main.PLUGIN_NAME + "§eThe command §c/help §eis blocked by MCGUIControl", lastMessage(bea));
		reload();
		// The blocked list is read back the same after a reload.
		assertEquals("help", http("getBlockedCommands"));
		assertEquals("success", http("removeBlockedCommand", "&command=help"));
		assertEquals("", http("getBlockedCommands"));

		assertEquals("success", http("blockAllCommands"));
		assertEquals("true", http("isBlockingAllCommands"));
		server.chat("Bea", "/help");
		assertEquals(Main.PLUGIN_NAME + "§eAll commands are blocked by MCGUIControl (Can be disabled)", lastMessage(bea));
		assertEquals("success", http("stopBlockingAllCommands"));
		assertEquals("false", http("isBlockingAllCommands"));
		server.chat("Bea", "/help");
		// With nothing blocked /help runs and answers with its command list.
		assertTrue(lastMessage(bea).startsWith("Commands: "));
		server.quit("Bea");
	}

	@Test
	void walkingParticlesAreStoppedWhenDisabled() {
		enableCommand("particle");
		joinOp("Pia");
		server.chat("Pia", "/particle");
		// Clicking slot 0 after /particle turns the effect on for Pia.
		server.click("Pia", 0);
		assertEquals("true", http("getWalkingParticleEffectStatus"));
		long before = particleLines();
		server.move("Pia", 1, 64, 0);
		// One move adds exactly one particle line.
		assertEquals(before + 1, particleLines());

		assertEquals("success", http("disableWalkingParticleEffects"));
		assertEquals("false", http("getWalkingParticleEffectStatus"));
		// Disabling and then activating again leaves the status true, yet Pia's effect stays off:
		// the next move adds no particle line.
		assertEquals("success", http("activateWalkingParticleEffects"));
		assertEquals("true", http("getWalkingParticleEffectStatus"));
		server.move("Pia", 2, 64, 0);
		assertEquals(before + 1, particleLines());
		server.quit("Pia");
	}

	@Test
	void backupWorldsAndIntervalAreSet() {
		// Values before anything is set: "nothing" for no worlds and -1 for the interval.
		assertEquals("nothing", http("getAutoBackupWorlds"));
		assertEquals("-1", http("getAutoBackupInterval"));
		assertEquals("success", http("addAutoBackupWorld", "&world=world"));
		assertEquals("success", http("addAutoBackupWorld", "&world=world_nether"));
		assertEquals("success", http("removeAutoBackupWorld", "&world=world_nether"));
		assertEquals("world", http("getAutoBackupWorlds"));
		// This setter answers an empty string on success, unlike the others.
		assertEquals("", http("setAutoBackupInterval", "&interval=1"));
		assertEquals("1", http("getAutoBackupInterval"));
		// Back to -1 so the interval does not stay set for later cases.
		http("setAutoBackupInterval", "&interval=-1");
	}

	@Test
	void worldSettingsAreSetAndSaved() {
		// Each world is listed as its name and 11 flags, all false at the start, and worlds are
		// joined by ';'.
		String off = ",false".repeat(11);
		assertEquals("world" + off + ";world_nether" + off + ";world_the_end" + off, http("getWorldSettings"));
		// Pairs of HTTP query and the YAML key it writes, read two at a time by the loop below.
		String[] setters = { "WSBlockFallDamage", "block_fall_dmg", "WSBlockAllExplosions", "block_all_explosion",
				"WSBlockCreepers", "block_creepers", "WSBlockPvP", "block_pvp", "WSBlockAllDamage", "block_all_damage",
				"WSBlockMobSpawning", "block_mob_spawning", "WSCombatLog", "combat_log", "WSDontLoseInv",
				"dont_lose_inventory", "WSBlockFireSpread", "block_fire_spread", "WSBlockLavaSpread", "block_lava_spread",
				"WSBlockFireBlockDamage", "block_fire_block_dmg" };
		for (int i = 0; i < setters.length; i += 2) {
			assertEquals("Success", http(setters[i], "&world=world_nether&value=true"));
			// The file is read after every single set, so each flag must be saved at once; the
			// query name is the failure message.
			YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(Main.dir, "worldSettings.yml"));
			assertTrue(saved.getBoolean("world_nether." + setters[i + 1]), setters[i]);
		}
		// Only world_nether changed, and all 11 of its flags are now true.
		assertEquals("world" + off + ";world_nether" + ",true".repeat(11) + ";world_the_end" + off, http("getWorldSettings"));
	}

	@Test
	void broadcasterMessagesAndIntervalAreSet() {
		// Messages come back URL-encoded; %20 is a space.
		assertEquals("Test%20Message", http("getBroadcastMessages"));
		assertEquals("-1", http("getBroadcastInterval"));
		assertEquals("Success", http("setBroadcastMessages", "&messages=Hello%3BWorld"));
		assertEquals("Hello%3BWorld", http("getBroadcastMessages"));
		// A non-number interval is refused with its own answer.
		assertEquals("interval is no number", http("setBroadcastInterval", "&interval=soon"));
		assertEquals("success", http("setBroadcastInterval", "&interval=1"));
		assertEquals("1", http("getBroadcastInterval"));
		// Restores the -1 read at the start.
		http("setBroadcastInterval", "&interval=-1");
	}

	@Test
	void ymlEditorReadsAndWritesFilesUnderPlugins() {
		String dir = "&directory=MCGUIControlPlugin";
		// Directory lists are joined by the encoded ';'; without a directory the plugin folders
		// are listed, with one its subdirectories.
		assertTrue(Arrays.asList(http("getDirectories").split("%3B")).contains("MCGUIControlPlugin"));
		assertTrue(Arrays.asList(http("getDirectories", dir).split("%3B")).containsAll(Arrays.asList("WorldBackups", "warps")));
		// The data decodes to "a: 1"; the file comes back as "a: 1" plus a newline, form-encoded
		// so the space becomes '+'.
		assertEquals("success", http("saveFile", dir + "&file=notes.yml&data=a%3A%201"));
		assertEquals("a%3A+1%0A", http("getFile", dir + "&file=notes.yml"));
		assertTrue(Arrays.asList(http("getFiles", dir).split("%3B")).containsAll(Arrays.asList("notes.yml", "config.yml")));
	}

	@Test
	void ymlEditorRefusesPathsOutsidePlugins() {
		for (String query : new String[] { "getDirectories", "getFiles", "getFile", "saveFile" }) {
			// Each of the four queries refuses the directory "..", whatever the other parameters.
			assertEquals("Error: invalid path", http(query, "&directory=..&file=usercache.txt&data=x"), query);
		}
		// A file name climbing out of its directory is refused too, and no evil.yml appears in the
		// working directory.
		assertEquals("Error: invalid path", http("saveFile", "&directory=MCGUIControlPlugin&file=../../evil.yml&data=x"));
		assertFalse(new File("evil.yml").exists());
	}
}
