/*
 * Uses the master code to create, list, change and remove restricted codes, then checks which
 * queries each code may run. A code answers a query only if its perms include the query's module;
 * otherwise it gets the denial text, and a removed code gets an invalid-code answer. The second
 * case builds codes from permConfiguration.yml and reloads, so codes also come from that file.
 */
package com.teldeno.mcguicontrol.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** Codes: the master code manages restricted codes; a restricted code reaches only its modules. */
class HttpCodesTest extends PluginTestBase {

	/**
	 * Answer for a known code used on a module its perms lack.
	 */
	private static final String DENIED = "This code isn't allowed to use this module";

	/** The "name;code;perms" entry of getAllCodes for that name. */
	private static String entry(String name) {
		// getAllCodes joins entries with '&'; gives null when no entry has that name.
		return Arrays.stream(http("getAllCodes").split("&")).filter(e -> e.startsWith(name + ";")).findFirst().orElse(null);
	}

	@Test
	void masterCodeCreatesSetsAndRemovesCodes() {
		assertEquals("success", http("createNewCode", "&name=gui"));
		// The code is the middle field of the entry, and a new code starts with PLAYERS alone.
		String gui = entry("gui").split(";")[1];
		assertEquals("gui;" + gui + ";PLAYERS", entry("gui"));
		assertEquals("", request(gui, "getOnlinePlayers", "", null));
		assertEquals(DENIED, request(gui, "getCommands", "", null));

		// %3B is an encoded ';', so the perms become CONSOLE and PLAYERS; getAllCodes joins them
		// with ',' while getAvailableModules joins them with ';'.
		assertEquals("success", http("setCodePerms", "&target_code=" + gui + "&perms=CONSOLE%3BPLAYERS"));
		assertEquals("gui;" + gui + ";CONSOLE,PLAYERS", entry("gui"));
		assertEquals("CONSOLE;PLAYERS", request(gui, "getAvailableModules", "", null));
		// The master code reaches every Module value, in declaration order.
		assertEquals(Arrays.stream(PermissionsControl.Module.values()).map(Enum::name).collect(Collectors.joining(";")),
				http("getAvailableModules"));
		assertTrue(request(gui, "getCommands", "", null).contains("/guicontrol;"));

		// Removal answers "success_t" rather than "success".
		assertEquals("success_t", http("removeCode", "&name=gui"));
		assertEquals(null, entry("gui"));
		assertEquals("The Code is invalid", request(gui, "getOnlinePlayers", "", null));
	}

	@Test
	void restrictedCodeFromPermConfigurationStaysInItsModules() throws IOException {
		YamlConfiguration perms = new YamlConfiguration();
		// an entry without a code spoils no other; a code without perms reaches no module
		perms.set("draft.perms", List.of("PLAYERS"));
		perms.set("viewer.code", "c0ffee");
		perms.set("viewer.perms", List.of("WHITELIST"));
		perms.set("idle.code", "0ddba11");
		perms.save(new File(Main.dir, "permConfiguration.yml"));
		reload();
		// A code without perms is denied even WHITELIST queries.
		assertEquals(DENIED, request("0ddba11", "isWhitelistOn", "", null));

		assertEquals("false", request("c0ffee", "isWhitelistOn", "", null));
		assertEquals(DENIED, request("c0ffee", "getOnlinePlayers", "", null));
		assertEquals("You need the master code in the config.yml to edit permissions",
				request("c0ffee", "createNewCode", "&name=mine", null));
		// a console line needs CONSOLE: answered, never run
		assertEquals("success", request("c0ffee", "whitelist add Eve", "", null));
		// After two ticks the whitelist is still empty.
		server.tick(2);
		assertEquals("", request("c0ffee", "getWhitelist", "", null));
	}
}
