/*
 * Drives each weapon through the server's use, move, tick and hit calls, then checks the outcome
 * in the server log, in player inventories and in the last chat message. Every case joins its own
 * players and quits them at the end, because the static server and plugin serve all cases of the
 * class. Log checks either look for an exact line anywhere in the log or count matching lines
 * written after a remembered log size, so earlier output is never counted twice. The last case
 * rewrites config.yml and reloads before acting, since the enchantment limit comes from that file.
 */
package com.teldeno.mcguicontrol.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.commands.additional.weapons.Pistol;
import com.teldeno.mcguicontrol.commands.additional.weapons.ShotGun;
import com.teldeno.mcguicontrol.commands.additional.weapons.Sniper;
import com.teldeno.mcguicontrol.commands.additional.weapons.TeleportSword;
import com.teldeno.mcguicontrol.main.Main;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The weapons, used with the item in hand, and the forbidden-enchantment check. */
class WeaponListenersTest extends PluginTestBase {

	/**
	 * Counts the lines from index from to the end of the log that match regex as a whole, since
	 * String.matches anchors both ends; from must not exceed the log size, and a from equal to the
	 * size gives 0.
	 */
	private static long linesSince(int from, String regex) {
		List<String> log = server.getLog();
		return log.subList(from, log.size()).stream().filter(l -> l.matches(regex)).count();
	}

	@Test
	void pistolEggDoesItsDamageAndReloads() {
		StandInPlayer gus = joinOp("Gus");
		server.join("Tom");
		server.move("Tom", 0, 64, 5);
		gus.setItemInHand(Pistol.item.clone());
		gus.getInventory().addItem(new ItemStack(Material.APPLE, 2));
		// Gus starts with two apples; after one shot only one is left, so each shot spends one
		// apple.
		server.use("Gus", null);
		// The projectile gets three ticks to reach Tom, 5 blocks away along z; the expected 150.0
		// damage leaves him at health 0.0.
		server.tick(3);
		assertTrue(server.getLog().contains("[render] damage Tom 150.0 (PROJECTILE) health 0.0"));
		assertTrue(gus.getInventory().contains(Material.APPLE, 1) && !gus.getInventory().contains(Material.APPLE, 2));
		// A second use straight after the first is refused with a reloading message whose
		// remaining time starts with "0.".
		server.use("Gus", null);
		assertTrue(lastMessage(gus).startsWith("§4" + Main.PLUGIN_NAME + "§4Reloading: §c0."), lastMessage(gus));
		server.quit("Gus");
		server.quit("Tom");
	}

	@Test
	void shotgunFiresSixSnowballsForOneAmmo() {
		StandInPlayer sam = server.join("Sam");
		StandInPlayer sid = server.join("Sid");
		server.move("Sid", 5, 64, 0);
		sam.setItemInHand(ShotGun.shotgun.clone());
		sam.getInventory().addItem(ShotGun.munition.clone());
		sid.setItemInHand(ShotGun.shotgun.clone());
		// plain carrots are no ammunition
		sid.getInventory().addItem(new ItemStack(Material.CARROT, 5));
		// The log size is remembered so only the spawn lines of Sam's single use are counted: six
		// snowballs for one munition item.
		int from = server.getLog().size();
		server.use("Sam", null);
		assertEquals(6, linesSince(from, "\\[render\\] spawn Snowball#\\d+ at .*"));
		// After the volley Sam is expected to hold no carrots, so the one munition item has been
		// used up.
		assertFalse(sam.getInventory().contains(Material.CARROT));
		server.tick(40);
		// Sid holds the same shotgun but only plain carrots, so the shot is refused with the
		// no-munition message.
		server.use("Sid", null);
		assertEquals(Main.PLUGIN_NAME + "§6No munition", lastMessage(sid));
		server.quit("Sam");
		server.quit("Sid");
	}

	@Test
	void sniperShootsTenTimesFaster() {
		StandInPlayer sue = server.join("Sue");
		sue.setItemInHand(Sniper.weaponItem.clone());
		sue.getInventory().addItem(Sniper.ammunitionItem.clone());
		int from = server.getLog().size();
		server.use("Sue", null);
		// Exactly one snowball gets velocity 15.0 along z alone, and the snowball ammunition
		// leaves Sue's inventory.
		assertEquals(1, linesSince(from, "\\[render\\] velocity Snowball#\\d+ 0\\.0 0\\.0 15\\.0"));
		assertFalse(sue.getInventory().contains(Material.SNOW_BALL));
		server.tick(40);
		server.quit("Sue");
	}

	@Test
	void teleportSwordTakesItsUserNextToAPlayerNearby() {
		StandInPlayer tess = server.join("Tess");
		tess.setItemInHand(TeleportSword.baseItem.clone());
		// With no other player online the sword does nothing, and Tess stays at x 0.
		server.use("Tess", null);
		assertEquals(0, tess.getLocation().getX());
		StandInPlayer tara = server.join("Tara");
		server.move("Tara", 10, 64, 10);
		// With Tara at (10, 64, 10) the same use puts Tess exactly 1 block from her, within 1e-9.
		server.use("Tess", null);
		assertEquals(1, tess.getLocation().distance(tara.getLocation()), 1e-9);
		server.quit("Tess");
		server.quit("Tara");
	}

	@Test
	void airGunPushesAndHurtsPlayersNearby() {
		// A plain bucket in hand is the weapon in this case.
		server.join("Abe").setItemInHand(new ItemStack(Material.BUCKET));
		StandInPlayer bea = server.join("Bea");
		server.move("Bea", 0, 64, 3);
		// Bea, 3 blocks away, loses 5 health (20 to 15) and is given velocity 1.0 on each axis.
		server.use("Abe", null);
		assertEquals(15, bea.getHealth());
		assertTrue(server.getLog().contains("[render] velocity Bea 1.0 1.0 1.0"));
		server.quit("Abe");
		server.quit("Bea");
	}

	@Test
	void arrowsExplodeWithABoneAndNukeWithABlazeRod() {
		StandInPlayer eli = server.join("Eli");
		server.join("Ed");
		server.move("Ed", 0, 64, 1.5);
		// Yaw 0 and pitch 45 aim Eli downward along z, toward Ed 1.5 blocks ahead.
		eli.teleport(new Location(server.getWorld("world"), 0, 64, 0, 0, 45));
		eli.setItemInHand(new ItemStack(Material.BOW));
		eli.getInventory().addItem(new ItemStack(Material.BONE), new ItemStack(Material.ARROW, 2));
		int from = server.getLog().size();
		// With a bone in the inventory the shot spends one of the two arrows and makes a single
		// explosion of power 1.0 that kills Ed within two ticks.
		server.use("Eli", null);
		server.tick(2);
		assertEquals(1, linesSince(from, "\\[render\\] explosion at world .* power 1\\.0"));
		assertEquals(1, linesSince(from, "\\[render\\] death Ed at .*"));

		// Adding a blaze rod turns the next shot into ten explosions of power 6.0, counted over 50
		// ticks.
		eli.getInventory().addItem(new ItemStack(Material.BLAZE_ROD));
		from = server.getLog().size();
		server.use("Eli", null);
		server.tick(50);
		assertEquals(10, linesSince(from, "\\[render\\] explosion at world .* power 6\\.0"));
		server.quit("Eli");
		server.quit("Ed");
	}

	@Test
	void aWeaponAboveTheConfiguredEnchantmentLevelIsTakenOnAHit() throws IOException {
		File file = new File(Main.dir, "config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		// Any DAMAGE_ALL level above 3 becomes forbidden; reload() makes the plugin read the saved
		// file.
		config.set("forbidden_enchantments.DAMAGE_ALL", 3);
		config.save(file);
		reload();
		StandInPlayer kai = server.join("Kai");
		server.join("Lea");
		ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
		sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 3);
		kai.setItemInHand(sword);
		server.hit("Kai", "Lea");
		// Level 3 equals the limit, so the hit leaves the sword in hand.
		assertEquals(sword, kai.getItemInHand());
		// addUnsafeEnchantment on the same stack raises the level to 5, above the limit; the next
		// hit takes every diamond sword from Kai and sends the warning.
		sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 5);
		kai.setItemInHand(sword);
		server.hit("Kai", "Lea");
		assertFalse(kai.getInventory().contains(Material.DIAMOND_SWORD));
		assertEquals(Main.PLUGIN_NAME + "This sword has a too high enchantment and is not allowed on this server", lastMessage(kai));
		server.quit("Kai");
		server.quit("Lea");
	}
}
