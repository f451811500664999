/*
 * Runs the permission queries for the GroupManager and PermissionsEx plugins over HTTP with the
 * master code, then adds plugin jars and disables and enables a plugin. Each permission or group
 * change is followed by the matching getter, so every answer shows the state left by the calls
 * before it. Both plugins are enabled at the start, as hasGroupManager and getPEXEnabled confirm.
 * Some queries name a user by the target or user parameter, others by UUID.
 */
package com.teldeno.mcguicontrol.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.teldeno.mcguicontrol.PluginTestBase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** GroupManager and PermissionsEx queries against their stand-ins, and plug-in management. */
class HttpPermissionPluginsTest extends PluginTestBase {

	@Test
	void groupManagerQueries() {
		assertEquals("true", http("hasGroupManager"));
		// The joined player's UUID is needed for the user listing below.
		String gina = server.join("Gina").getUniqueId().toString();
		String w = "&world=world";
		assertEquals("world;world_nether;world_the_end", http("getGMWorlds"));
		assertEquals("success", http("addGMPerm", w + "&target=Gina&perm=build"));
		// The answer is the user's group, '&', then the user's own perms; after removal only
		// "default&" is left.
		assertEquals("default&build", http("getGMPerms", w + "&target=Gina"));
		// Users of a world are listed as uuid=name.
		assertEquals(gina + "=Gina", http("getGMWorldUsers", w));
		assertEquals("success", http("removeGMPerm", w + "&target=Gina&perm=build"));
		assertEquals("default&", http("getGMPerms", w + "&target=Gina"));

		assertEquals("default", http("getGMWorldGroups", w));
		assertEquals("success", http("addGMGroupPerm", w + "&group=default&perm=chat"));
		assertEquals("success", http("addGMGroupPerm", w + "&group=default&perm=kit"));
		// Group perms are joined by ',' in the order added.
		assertEquals("chat,kit", http("getGMGroupPerms", w + "&group=default"));
		assertEquals("success", http("removeGMGroupPerm", w + "&group=default&perm=chat"));
		assertEquals("kit", http("getGMGroupPerms", w + "&group=default"));
		assertEquals("success", http("setGroupPrefix", w + "&group=default&prefix=pre"));
		assertEquals("success", http("setGroupSuffix", w + "&group=default&suffix=suf"));
		assertEquals("pre", http("getGroupPrefix", w + "&group=default"));
		assertEquals("suf", http("getGroupSuffix", w + "&group=default"));
		// Prefixes are per world: the one set in world is empty in world_nether.
		assertEquals("", http("getGroupPrefix", "&world=world_nether&group=default"));
		server.quit("Gina");
	}

	@Test
	void permissionsExQueries() {
		assertEquals("true", http("getPEXEnabled"));
		String pete = server.join("Pete").getUniqueId().toString();
		String u = "&uuid=" + pete;
		assertEquals("success", http("addPEXPermToUser", u + "&world=world&perm=fly"));
		// The world ALL adds a perm for every world.
		assertEquals("success", http("addPEXPermToUser", u + "&world=ALL&perm=chat"));
		// Perms of the named world come before ALL perms, so world gives "fly;chat" and
		// world_nether only "chat".
		assertEquals("fly;chat", http("getPEXUserPerms", u + "&world=world"));
		assertEquals("chat", http("getPEXUserPerms", u + "&world=world_nether"));
		// Removal answers "done", not "success".
		assertEquals("done", http("removePEXPermFromUser", u + "&world=world&perm=fly"));
		assertEquals("chat", http("getPEXUserPerms", u + "&world=world"));
		assertEquals("done", http("removePEXPermFromUser", u + "&world=ALL&perm=chat"));
		assertEquals("", http("getPEXUserPerms", u + "&world=world"));
		assertEquals(pete + ";Pete", http("getPEXUsers"));

		assertEquals("default", http("getPEXUserGroup", u));
		// setPEXGroup names the user by name rather than UUID; afterwards getPEXGroups lists vip
		// too.
		assertEquals("success", http("setPEXGroup", "&group=vip&world=world&user=Pete"));
		assertEquals("vip", http("getPEXUserGroup", u));
		assertEquals("default;vip", http("getPEXGroups"));
		assertEquals("success", http("setPEXGroupPrefix", "&group=vip&prefix=pre"));
		assertEquals("success", http("setPEXGroupSuffix", "&group=vip&suffix=suf"));
		assertEquals("pre", http("getPEXGroupPrefix", "&group=vip"));
		assertEquals("suf", http("getPEXGroupSuffix", "&group=vip"));
		assertEquals("success", http("addPermToPEXGroup", "&group=vip&world=ALL&perm=kit"));
		assertEquals("success", http("addPermToPEXGroup", "&group=vip&world=world&perm=home"));
		// As with users, the world perm home comes before the ALL perm kit.
		assertEquals("home;kit", http("getPEXGroupPerms", "&group=vip&world=world"));
		assertEquals("success", http("removePermToPEXGroup", "&group=vip&world=ALL&perm=kit"));
		assertEquals("home", http("getPEXGroupPerms", "&group=vip&world=world"));
		server.quit("Pete");
	}

	@Test
	void pluginsAreAddedListedDisabledAndEnabled() throws IOException {
		// The last argument is the request body, which becomes the content of plugins/Extra.jar.
		assertEquals("success", request(code(), "addPlugin", "&name=Extra.jar", "jar bytes"));
		assertEquals("jar bytes", Files.readString(new File("plugins/Extra.jar").toPath()));
		// Adding under the same name overwrites the file.
		assertEquals("success", request(code(), "addPlugin", "&name=Extra.jar", "jar"));
		assertEquals("jar", Files.readString(new File("plugins/Extra.jar").toPath()));
		// A name with a path part is refused, and nothing is written outside plugins.
		assertEquals("Error: invalid name", request(code(), "addPlugin", "&name=../Evil.jar", "x"));
		assertFalse(new File("Evil.jar").exists());

		assertEquals("GroupManager;PermissionsEx;MCGUIControlPlugin", http("getPlugins", "&type=enabled"));
		// With nothing disabled the answer is the fixed word No_Disabled_Plugins.
		assertEquals("No_Disabled_Plugins", http("getPlugins", "&type=disabled"));
		assertEquals("success", http("disablePlugin", "&plugin=PermissionsEx"));
		assertEquals("PermissionsEx", http("getPlugins", "&type=disabled"));
		// Disabling PermissionsEx through the query turns getPEXEnabled false until it is enabled
		// again.
		assertEquals("false", http("getPEXEnabled"));
		assertEquals("success", http("enablePlugin", "&plugin=PermissionsEx"));
		assertEquals("true", http("getPEXEnabled"));
	}
}
