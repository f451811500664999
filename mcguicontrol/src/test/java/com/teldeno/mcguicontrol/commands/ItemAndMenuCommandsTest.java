/*
 * Drives each item and menu command through the booted test server. A test turns on the command's
 * flag, joins an operator and sends the command as chat. It then checks the item put in hand, the
 * menu's slot names, the lines the server writes to its log, and the reply the console gets when
 * it tries a command meant only for players. All tests share one server, so each uses its own
 * player names and quits them at the end.
 */
package com.teldeno.mcguicontrol.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.main.Main;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Creature;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The item commands (pistol, physicsgun, mobcontrolstick) and the menus (particle, tictactoe, warp, arrowtrail). */
class ItemAndMenuCommandsTest extends PluginTestBase {

	/**
	 * The reply a player-only command sends when the console runs it.
	 */
	private static final String ONLY_PLAYERS = Main.PLUGIN_NAME + "§4This command is only for players";

	/**
	 * Throws on an empty message list instead of returning null as lastMessage does, so call it
	 * only after something was sent to the console.
	 */
	private static String lastConsole() {
		List<String> m = server.getConsoleSender().getMessages();
		return m.get(m.size() - 1);
	}

	/**
	 * Only for slots known to hold an item with meta; an empty slot is checked with getItem and
	 * assertNull instead.
	 */
	private static String slotName(StandInPlayer p, int slot) {
		return p.getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getDisplayName();
	}

	/**
	 * Counts matching lines, so a test can tell an effect drawn once from one drawn twice or not
	 * at all.
	 */
	private static long logLines(String part) {
		return server.getLog().stream().filter(l -> l.contains(part)).count();
	}

	@Test
	void pistolGivesThePistolAndItsAmmunition() {
		enableCommand("pistol");
		StandInPlayer op = joinOp("PistolOp");
		server.chat("PistolOp", "/pistol");
		assertEquals("§6Pistol", op.getItemInHand().getItemMeta().getDisplayName());
		// Passes when the inventory holds at least 52 apples in total.
		assertTrue(op.getInventory().contains(Material.APPLE, 52));
		server.dispatchCommand(server.getConsoleSender(), "pistol");
		assertEquals(ONLY_PLAYERS, lastConsole());
		server.quit("PistolOp");
	}

	@Test
	void physicsgunThrowsNearbyPlayersAway() {
		enableCommand("physicsgun");
		StandInPlayer op = joinOp("GunOp");
		StandInPlayer yan = server.join("Yan");
		server.move("GunOp", -100, 64, 0);
		server.move("Yan", -97, 64, 4);
		// The shortened /physic still reaches the physicsgun command, as the held item checked
		// next shows.
		server.chat("GunOp", "/physic");
		assertEquals("§bPhysicsGun", op.getItemInHand().getItemMeta().getDisplayName());
		server.use("GunOp", null);
		// The other player stands at an offset of (3, 0, 4) from the shooter, and the expected
		// velocity is that offset with 1 as its height: (3, 1, 4).
		assertEquals(new Vector(3, 1, 4), yan.getVelocity());
		server.dispatchCommand(server.getConsoleSender(), "physicsgun");
		assertEquals(ONLY_PLAYERS, lastConsole());
		server.quit("Yan");
		server.quit("GunOp");
	}

	@Test
	void mobcontrolstickSendsTheSelectedMobsAtAPlayer() {
		enableCommand("mobcontrolstick");
		StandInPlayer op = joinOp("StickOp");
		server.join("Zed");
		server.chat("StickOp", "/mcs");
		assertEquals("§4§lMob Control Stick", op.getItemInHand().getItemMeta().getDisplayName());
		// Using the stick on a player before any mob is selected only produces a hint.
		server.use("StickOp", "Zed");
		assertEquals(Main.PLUGIN_NAME + "§ePlease select some creatures before you attack the player", lastMessage(op));
		Creature zombie = (Creature) server.getWorld("world").spawnEntity(
				new Location(server.getWorld("world"), 10, 64, 10), EntityType.ZOMBIE);
		// Using the stick on the zombie's UUID adds it to the list of attackers.
		server.use("StickOp", zombie.getUniqueId().toString());
		assertEquals(Main.PLUGIN_NAME + "§5You have added the mob §cZombie §5to the attacker list", lastMessage(op));
		server.use("StickOp", "Zed");
		assertEquals(Main.PLUGIN_NAME + "§eYou have sent §c1 §ecreatures to attack §cZed", lastMessage(op));
		assertTrue(server.getLog().contains("[render] target " + zombie + " -> Zed"));
		zombie.remove();
		server.quit("Zed");
		server.quit("StickOp");
	}

	@Test
	void particleMenuTogglesTheWalkingEffect() {
		enableCommand("particle");
		StandInPlayer op = joinOp("ParticleOp");
		op.setItemInHand(new ItemStack(Material.BOW));
		// With the bow in hand, this first click picks it up onto the cursor before the menu
		// opens.
		server.click("ParticleOp", 5);
		server.chat("ParticleOp", "/particle");
		server.click("ParticleOp", 7);
		// Dropping the cursor item into the menu is refused, so the slot stays empty.
		assertNull(op.getOpenInventory().getTopInventory().getItem(7));
		assertEquals("§4explosion", slotName(op, 1));
		server.click("ParticleOp", 1);
		// The name's color code flips from §4 (off) to §2 (on) when the effect is toggled.
		assertEquals("§2explosion", slotName(op, 1));
		server.move("ParticleOp", 1, 64, 1);
		// Moving from the start position to (1, 64, 1) draws the effect where the move began, 0.1
		// blocks up.
		assertEquals(1, logLines("particle EXPLOSION at world 0.0 64.1 0.0"));
		server.click("ParticleOp", 1);
		assertEquals("§4explosion", slotName(op, 1));
		server.move("ParticleOp", 2, 64, 2);
		// With the effect off again, the move from (1, 64, 1) leaves no line for that position.
		assertEquals(0, logLines("particle EXPLOSION at world 1.0 64.1 1.0"));
		server.quit("ParticleOp");
	}

	@Test
	void tictactoeIsPlayedToAWinInTheSharedMenu() {
		enableCommand("tictactoe");
		StandInPlayer amy = joinOp("TttAmy");
		StandInPlayer bob = joinOp("TttBob");
		server.chat("TttAmy", "/ttt TttBob");
		assertEquals(Main.PLUGIN_NAME + "§eEnter /ttt accept    to play", lastMessage(bob));
		server.chat("TttBob", "/ttt accept");
		assertEquals("§aTic Tac Toe Game", amy.getOpenInventory().getTitle());
		Inventory board = amy.getOpenInventory().getTopInventory();
		// Both players look at the very same Inventory object, so each click shows up for both of
		// them.
		assertSame(board, bob.getOpenInventory().getTopInventory());
		server.click("TttAmy", 3);
		// The inviting player is refused first, so the invited player makes the first move.
		assertEquals(Main.PLUGIN_NAME + "§eIt is not your turn", lastMessage(amy));
		// Bob (anvils) takes the top row while Amy (beds) plays the middle one
		for (int i = 0; i < 3; i++) {
			server.click("TttBob", 3 + i);
			if (i < 2) {
				server.click("TttAmy", 12 + i);
			}
		}
		// Moves run B3, A12, B4, A13, B5; the fifth move completes the top row in slots 3 to 5.
		assertEquals(Material.ANVIL, board.getItem(5).getType());
		assertEquals(Material.BED, board.getItem(13).getType());
		assertEquals("§b[TicTacToe]§cTttBob §ehas won the game", lastMessage(amy));
		// After the win the winner's view falls back to the default inventory view.
		assertEquals("container.crafting", bob.getOpenInventory().getTitle());
		server.dispatchCommand(server.getConsoleSender(), "ttt TttBob");
		assertEquals(ONLY_PLAYERS, lastConsole());
		server.quit("TttAmy");
		server.quit("TttBob");
	}

	@Test
	void setwarpAndTheWarpMenuTeleport() throws Exception {
		// no waiting: the delay before the teleport comes from config.yml when the plug-in enables
		File file = new File(Main.dir, "config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		config.set("warpDelay", 0);
		config.save(file);
		// The delay is read when the plugin enables, so the config change only takes effect after
		// the reload.
		reload();
		enableCommand("setwarp");
		enableCommand("warp");
		StandInPlayer op = joinOp("WarpOp");
		server.move("WarpOp", 40, 64, -20);
		op.setItemInHand(new ItemStack(Material.DIAMOND_HELMET));
		// Name, display name with & turned into a color code, and menu position 3, which shows up
		// in slot 2.
		server.chat("WarpOp", "/setwarp spawnhill &aHill 3");
		assertEquals(Main.PLUGIN_NAME + "§bYou have successfully created the warp with the name spawnhill", lastMessage(op));
		server.chat("WarpOp", "/setwarp spawnhill Hill x");
		// A position that is not a number gets the usage line back.
		assertEquals(Main.PLUGIN_NAME + "§b/setwarp (name) (displayname) (position)", lastMessage(op));

		server.move("WarpOp", 0, 64, 0);
		// Puts the held helmet onto the cursor, as in the particle test.
		server.click("WarpOp", 5);
		server.chat("WarpOp", "/warp");
		assertEquals("§6WarpMenu", op.getOpenInventory().getTitle());
		server.click("WarpOp", 10);
		assertNull(op.getOpenInventory().getTopInventory().getItem(10));
		assertEquals("§aHill", slotName(op, 2));
		server.click("WarpOp", 2);
		assertEquals(Main.PLUGIN_NAME + "§aYou are teleporting to §aHill. §eIn 0.0 seconds", lastMessage(op));
		// The teleport is scheduled rather than done at once, so the test runs two ticks before
		// checking the saved location.
		server.tick(2);
		assertEquals(new Location(server.getWorld("world"), 40, 64, -20), op.getLocation());
		assertEquals("You got teleported to §aHill", lastMessage(op));
		server.quit("WarpOp");
	}

	@Test
	void arrowtrailMenuTogglesTheTrail() {
		// arrowtrail is not one of CommandManager's commands, so no flag is turned on for it.
		StandInPlayer op = joinOp("TrailOp");
		op.setItemInHand(new ItemStack(Material.BOW));
		// the bow onto the cursor (raw slot 5: the first of the player's own slots)
		server.click("TrailOp", 5);
		server.chat("TrailOp", "/arrowtrail");
		server.click("TrailOp", 7);
		assertNull(op.getOpenInventory().getTopInventory().getItem(7));
		assertEquals("§4heart", slotName(op, 2));
		server.click("TrailOp", 2);
		assertEquals("§2heart", slotName(op, 2));
		// The menu toggle is checked against the stored per-player state as well as against the
		// slot name.
		assertTrue(plugin.getArrowParticle().hasEffectActivated(op.getUniqueId(), "heart"));
		server.quit("TrailOp");
	}
}
