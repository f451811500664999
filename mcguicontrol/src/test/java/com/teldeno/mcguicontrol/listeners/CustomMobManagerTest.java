/*
 * Checks custom mobs: a zombie entry in customMobs.yml changes every spawned zombie's health,
 * name, equipment, speed and damage. writeMobs turns the plug-in off, writes the file and turns it
 * back on, so the manager loads the new entries. A plain world spawn triggers the changes, the
 * speed effect is read from a [render] log line, and the damage is seen in a player's health after
 * one tick. The second test shows that an entry without a name still applies, and that a
 * CustomMobData written with toString and read back keeps its damage.
 */
package com.teldeno.mcguicontrol.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.classes.CustomMobData;
import com.teldeno.mcguicontrol.main.Main;

import java.io.File;
import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** A mob from customMobs.yml gets its health, name, equipment, speed and damage on spawn. */
class CustomMobManagerTest extends PluginTestBase {

	/** Writes customMobs.yml while the plug-in is off, as disabling it saves the mobs it holds. */
	private static void writeMobs(YamlConfiguration mobs) throws IOException {
		server.getPluginManager().disablePlugin(plugin);
		mobs.save(new File(Main.dir, "customMobs.yml"));
		// Enabling again makes the manager load the file just written.
		server.getPluginManager().enablePlugin(plugin);
	}

	@Test
	void customMobFromTheFileIsAppliedOnSpawnAndToItsHits() throws Exception {
		YamlConfiguration mobs = new YamlConfiguration();
		// Entries are keyed by entity type name; the armor loop builds each material as DIAMOND_
		// plus the part in upper case, so helmet becomes DIAMOND_HELMET.
		mobs.set("ZOMBIE.active", true);
		mobs.set("ZOMBIE.health", 40.0);
		mobs.set("ZOMBIE.name", "Boss");
		mobs.set("ZOMBIE.primary_weapon", "DIAMOND_SWORD");
		for (String part : new String[] { "helmet", "chestplate", "leggings", "boots" }) {
			mobs.set("ZOMBIE.armor." + part, "DIAMOND_" + part.toUpperCase());
		}
		mobs.set("ZOMBIE.speed", 2.0);
		mobs.set("ZOMBIE.damage", 9.0);
		writeMobs(mobs);

		StandInPlayer paul = server.join("Paul");
		World world = server.getWorld("world");
		// A plain spawn is enough, because the entry is applied while the zombie spawns.
		Zombie zombie = (Zombie) world.spawnEntity(new Location(world, 1, 64, 0), EntityType.ZOMBIE);
		assertEquals(40, zombie.getMaxHealth());
		assertEquals("Boss", zombie.getCustomName());
		assertEquals(Material.DIAMOND_SWORD, zombie.getEquipment().getItemInHand().getType());
		assertEquals(Material.DIAMOND_HELMET, zombie.getEquipment().getHelmet().getType());
		assertEquals(Material.DIAMOND_BOOTS, zombie.getEquipment().getBoots().getType());
		assertTrue(server.getLog().contains("[render] potion SPEED level 3 on " + zombie + " for 9999999 ticks"));

		zombie.setTarget(paul);
		server.tick(1);
		// With damage 9, one tick of the zombie attacking takes the player from 20 to 11.
		assertEquals(11, paul.getHealth());
		zombie.remove();
		server.quit("Paul");
	}

	@Test
	void anEntryWithoutANameStillAppliesItsSettingsAndALineReadsBack() throws Exception {
		YamlConfiguration mobs = new YamlConfiguration();
		mobs.set("ZOMBIE.active", true);
		mobs.set("ZOMBIE.health", 30.0);
		mobs.set("ZOMBIE.primary_weapon", "DIAMOND_SWORD");
		writeMobs(mobs);
		World world = server.getWorld("world");
		Zombie zombie = (Zombie) world.spawnEntity(new Location(world, 1, 64, 0), EntityType.ZOMBIE);
		// No name is set, yet the weapon from the entry is still given.
		assertEquals(Material.DIAMOND_SWORD, zombie.getEquipment().getItemInHand().getType());
		zombie.remove();

		CustomMobData data = plugin.getCustomMobManager().getMobData("ZOMBIE");
		data.setDamage(9);
		// The string constructor reads back what toString wrote, including the damage changed to
		// 9.
		assertEquals(9, new CustomMobData(data.toString()).getDamage());
	}
}
