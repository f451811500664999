/*
 * Flips single flags on the WorldSetting of "world" and checks that damage, PvP, death, explosion,
 * fire, lava and mob-spawn events there are cancelled or let through. Flags are set on the
 * listener's live setting objects, so a change acts at once without a reload. Events are either
 * caused through server moves, hits and uses, or built directly and fired through the plugin
 * manager. After every case all settings are replaced by newly built ones, so no flag carries over
 * into the next case.
 */
package com.teldeno.mcguicontrol.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.listeners.worldSettings.WorldSetting;
import com.teldeno.mcguicontrol.main.Main;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInBlock;
import standin.StandInPlayer;

/** Each flag of a world's setting acts on the events of that world. */
class WorldSettingsListenerTest extends PluginTestBase {

	/**
	 * Looks the setting up by world name on each call, so it also finds the object that
	 * allFlagsOff put in place.
	 */
	private static WorldSetting setting() {
		return plugin.getWorldSettingsListener().getWorldSetting("world");
	}

	/**
	 * Fires the event through the plugin manager so the listener sees it, then reads the result;
	 * the event must implement Cancellable or the cast throws ClassCastException.
	 */
	private static boolean cancelled(Event event) {
		server.getPluginManager().callEvent(event);
		return ((Cancellable) event).isCancelled();
	}

	/** A fall of 10 blocks (7 damage). */
	private static void fall(String name) {
		// The upward move sets the height, and the move back down to y 64 is the fall.
		server.move(name, 0, 74, 0);
		server.move(name, 0, 64, 0);
	}

	@AfterEach
	void allFlagsOff() {
		// Each world's entry is swapped for a new WorldSetting of the same world, so the list
		// keeps its size and order.
		plugin.getWorldSettingsListener().getWorldSettings().replaceAll(s -> new WorldSetting(s.getWorld()));
	}

	@Test
	void damageFlagsBlockFallOrAllDamageOfPlayers() {
		StandInPlayer finn = server.join("Finn");
		server.join("Gil");
		setting().setBlock_fall_damage(true);
		// Fall damage is blocked: health stays 20.
		fall("Finn");
		assertEquals(20, finn.getHealth());
		setting().setBlock_all_damage(true);
		// With all damage blocked, Gil's hit leaves Finn at 20 too.
		server.hit("Gil", "Finn");
		assertEquals(20, finn.getHealth());
		setting().setBlock_fall_damage(false);
		// block_all_damage alone also stops fall damage.
		fall("Finn");
		assertEquals(20, finn.getHealth());
		setting().setBlock_all_damage(false);
		fall("Finn");
		// With both flags off the 10-block fall costs 7, leaving 20 - 7 = 13.
		assertEquals(13, finn.getHealth());
		server.quit("Finn");
		server.quit("Gil");
	}

	@Test
	void pvpFlagCancelsHitsBetweenPlayers() {
		StandInPlayer pia = server.join("Pia");
		StandInPlayer quin = server.join("Quin");
		setting().setBlock_pvp(true);
		server.hit("Pia", "Quin");
		assertEquals(20, quin.getHealth());
		// an arrow counts as the player who shot it
		server.move("Pia", 0, 64, -10);
		pia.setItemInHand(new ItemStack(Material.BOW));
		pia.getInventory().addItem(new ItemStack(Material.ARROW));
		server.use("Pia", null);
		// Ten ticks give the arrow time to arrive; health still at 20 shows it was cancelled like
		// a direct hit.
		server.tick(10);
		assertEquals(20, quin.getHealth());
		setting().setBlock_pvp(false);
		server.hit("Pia", "Quin");
		// With the flag off a plain hit costs 1 health, 20 to 19.
		assertEquals(19, quin.getHealth());
		server.quit("Pia");
		server.quit("Quin");
	}

	@Test
	void deathKeepsTheInventoryOnlyWithTheFlag() {
		StandInPlayer kim = server.join("Kim");
		kim.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
		setting().setDont_lose_inventory(true);
		// A fall from y 100 to 64, 36 blocks, kills Kim, and the death is logged at the landing
		// spot.
		server.move("Kim", 0, 100, 0);
		server.move("Kim", 0, 64, 0);
		assertTrue(server.getLog().contains("[render] death Kim at world 0.0 64.0 0.0"));
		// The diamond sword survives the death while dont_lose_inventory is on.
		assertTrue(kim.getInventory().contains(Material.DIAMOND_SWORD));
		setting().setDont_lose_inventory(false);
		// Setting health to 0 kills Kim again with the flag off, and this time the sword is gone
		// from the inventory.
		kim.setHealth(0);
		assertFalse(kim.getInventory().contains(Material.DIAMOND_SWORD));
		server.quit("Kim");
	}

	@Test
	void explosionFireAndLavaFlagsCancelTheirEvents() {
		World world = server.getWorld("world");
		Location at = new Location(world, 30, 64, 30);
		Entity zombie = world.spawnEntity(at, EntityType.ZOMBIE);
		Entity creeper = world.spawnEntity(at, EntityType.CREEPER);
		// With no flag set the creeper explosion goes through.
		assertFalse(cancelled(new EntityExplodeEvent(creeper, at)));
		setting().setBlock_creepers(true);
		assertTrue(cancelled(new EntityExplodeEvent(creeper, at)));
		// The creeper flag cancels only creeper explosions; a zombie as source still explodes
		// until block_all_explosion is set.
		assertFalse(cancelled(new EntityExplodeEvent(zombie, at)));
		setting().setBlock_all_explosion(true);
		assertTrue(cancelled(new EntityExplodeEvent(zombie, at)));

		StandInBlock block = new StandInBlock(world, at);
		StandInBlock fire = new StandInBlock(world, at, Material.FIRE);
		assertFalse(cancelled(new BlockBurnEvent(block)));
		assertFalse(cancelled(new BlockSpreadEvent(block, fire)));
		setting().setBlock_fire_block_dmg(true);
		setting().setBlock_fire_spread(true);
		// Both fire events are cancelled once the two fire flags are on.
		assertTrue(cancelled(new BlockBurnEvent(block)));
		assertTrue(cancelled(new BlockSpreadEvent(block, fire)));
		StandInBlock lava = new StandInBlock(world, at, Material.LAVA);
		assertFalse(cancelled(new BlockFromToEvent(lava)));
		setting().setBlock_lava_spread(true);
		// The lava flag cancels flow only when the source block is lava; the same event from the
		// plain block still passes.
		assertTrue(cancelled(new BlockFromToEvent(lava)));
		assertFalse(cancelled(new BlockFromToEvent(block)));
		// Removes both mobs so later cases do not find them in the world.
		zombie.remove();
		creeper.remove();
	}

	@Test
	void aWorldLoadedAfterEnableGetsItsSetting() {
		// "world_extra" is loaded only after the plugin was enabled, yet it gets a setting that
		// can be changed and is saved under its name in worldSettings.yml.
		server.loadWorld("world_extra");
		assertEquals("Success", http("WSBlockPvP", "&world=world_extra&value=true"));
		assertTrue(YamlConfiguration.loadConfiguration(new File(Main.dir, "worldSettings.yml")).getBoolean("world_extra.block_pvp"));
	}

	@Test
	void mobSpawningFlagStopsSpawnsInItsWorldOnly() {
		World world = server.getWorld("world");
		setting().setBlock_mob_spawning(true);
		// The zombie is dead right after spawning and missing from the world's entity list.
		Entity zombie = world.spawnEntity(new Location(world, 20, 64, 20), EntityType.ZOMBIE);
		assertTrue(zombie.isDead());
		assertFalse(world.getEntities().contains(zombie));
		// no mob: an arrow still flies
		Entity arrow = world.spawnEntity(new Location(world, 20, 64, 20), EntityType.ARROW);
		assertFalse(arrow.isDead());
		arrow.remove();
		// The flag acts per world: a zombie spawned in world_nether stays.
		World nether = server.getWorld("world_nether");
		Entity other = nether.spawnEntity(new Location(nether, 0, 64, 0), EntityType.ZOMBIE);
		assertTrue(nether.getEntities().contains(other));
		other.remove();
	}
}
