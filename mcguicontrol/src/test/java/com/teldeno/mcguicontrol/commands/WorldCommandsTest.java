/*
 * Runs the clearlag, peace, badzombie and airshield commands against the overworld of the test
 * server and checks entities, health, velocities and replies. The peace tests follow one offer
 * from sending through accepting, the blocked hit and cancelling, and check that an offer's timer
 * starts with that offer. Bad zombies are found by their exact custom name, and their target and
 * speed effect are read from the server's [render] log lines. Each test removes the entities it
 * spawned and quits its players so later tests see a clean world.
 */
package com.teldeno.mcguicontrol.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.commands.additional.CommandPeace;
import com.teldeno.mcguicontrol.main.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** Clearlag, peace, badzombie and airshield. */
class WorldCommandsTest extends PluginTestBase {

	/**
	 * The overworld, where every entity of these tests is spawned and searched.
	 */
	private static World world() {
		return server.getWorld("world");
	}

	/**
	 * Newest console message; it throws on an empty list, so call it only after a command answered
	 * the console.
	 */
	private static String lastConsole() {
		List<String> m = server.getConsoleSender().getMessages();
		return m.get(m.size() - 1);
	}

	/**
	 * Only zombies whose custom name equals the bad-zombie name exactly are collected; plain
	 * zombies are left out.
	 */
	private static List<Zombie> badZombies() {
		List<Zombie> out = new ArrayList<>();
		for (Entity e : world().getEntities()) {
			if (e instanceof Zombie z && "§4§lBad§e§lZombie".equals(z.getCustomName())) {
				out.add(z);
			}
		}
		return out;
	}

	@Test
	void clearlagRemovesArrowsButNotMobs() {
		enableCommand("clearlag");
		StandInPlayer op = joinOp("LagOp");
		Location at = new Location(world(), 50, 64, 50);
		// An arrow and a zombie share one spot, so clearlag is shown to remove the arrow while
		// keeping the mob.
		Entity arrow = world().spawnEntity(at, EntityType.ARROW);
		Entity zombie = world().spawnEntity(at, EntityType.ZOMBIE);
		server.chat("LagOp", "/clearlag");
		assertTrue(arrow.isDead());
		assertFalse(zombie.isDead());
		assertEquals(Main.PLUGIN_NAME + "§eTried to optimize the performance", lastMessage(op));
		Entity arrow2 = world().spawnEntity(at, EntityType.ARROW);
		// The short name cl works from the console as well.
		server.dispatchCommand(server.getConsoleSender(), "cl");
		assertTrue(arrow2.isDead());
		// The zombie is removed by hand so it does not linger into later tests.
		zombie.remove();
		server.quit("LagOp");
	}

	@Test
	void peaceStopsPlayersHurtingEachOtherUntilCancelled() {
		enableCommand("peace");
		StandInPlayer ann = joinOp("PeaceAnn");
		StandInPlayer ben = joinOp("PeaceBen");
		server.chat("PeaceAnn", "/peace PeaceBen");
		assertEquals(Main.PLUGIN_NAME + "§bAccept it with /peace accept", lastMessage(ben));
		server.chat("PeaceBen", "/peace accept");
		assertEquals(Main.PLUGIN_NAME + "§bYou have peace with §6PeaceBen", lastMessage(ann));
		// While the two are at peace the hit does no damage, health stays 20, and the attacker
		// gets the CommandPeace.CANNOT_ATTACK_FRIEDE text.
		server.hit("PeaceAnn", "PeaceBen");
		assertEquals(20, ben.getHealth());
		assertEquals(CommandPeace.CANNOT_ATTACK_FRIEDE, lastMessage(ann));
		server.chat("PeaceBen", "/peace list");
		assertEquals(Main.PLUGIN_NAME + "§bYou have peace with the following players: §6[PeaceAnn]", lastMessage(ben));

		server.chat("PeaceAnn", "/peace cancel PeaceBen");
		assertEquals(Main.PLUGIN_NAME + "§6PeaceAnn §bcanceled the peace with you", lastMessage(ben));
		// After the cancel the same hit lands and takes 1 health, from 20 to 19.
		server.hit("PeaceAnn", "PeaceBen");
		assertEquals(19, ben.getHealth());
		server.dispatchCommand(server.getConsoleSender(), "peace PeaceBen");
		// The console is refused here with the player-only text, without the plug-in prefix.
		assertEquals("§4This command is only for players", lastConsole());
		server.chat("PeaceAnn", "/peace Nobody");
		assertEquals(Main.PLUGIN_NAME + "§cNobody §bis not online", lastMessage(ann));
		server.quit("PeaceAnn");
		server.quit("PeaceBen");
	}

	@Test
	void aPeaceOfferIsAcceptedOnlyByItsTargetAndRunsOutOnItsOwnTimer() {
		enableCommand("peace");
		StandInPlayer cy = joinOp("OfferCy");
		StandInPlayer dee = joinOp("OfferDee");
		server.chat("OfferCy", "/peace OfferDee");
		// Only the target of an offer can accept it; the sender accepting its own offer is told
		// nobody sent one.
		server.chat("OfferCy", "/peace accept");
		assertEquals(Main.PLUGIN_NAME + "§bNobody has sent you a peace offer", lastMessage(cy));
		server.chat("OfferDee", "/peace accept");
		assertEquals(Main.PLUGIN_NAME + "§bYou have peace with §6OfferCy", lastMessage(dee));

		// a new offer after the first was accepted keeps its own 30 seconds
		server.chat("OfferCy", "/peace cancel OfferDee");
		// 300 ticks pass before the new offer and 400 after it, 700 in all; at 20 ticks a second,
		// 30 seconds is 600 ticks, so the accept works only if the new offer's timer started with
		// it.
		server.tick(300);
		server.chat("OfferCy", "/peace OfferDee");
		server.tick(400);
		server.chat("OfferDee", "/peace accept");
		assertEquals(Main.PLUGIN_NAME + "§bYou have peace with §6OfferCy", lastMessage(dee));
		server.quit("OfferCy");
		server.quit("OfferDee");
	}

	@Test
	void badzombieSpawnsAStrongZombieChasingTheTarget() {
		enableCommand("badzombie");
		StandInPlayer op = joinOp("ZombieOp");
		StandInPlayer zoe = server.join("Zoe");
		server.dispatchCommand(server.getConsoleSender(), "badzombie Zoe");
		assertEquals(Main.PLUGIN_NAME + "§eYou have sent a bad zombie to chase §cZoe", lastConsole());
		assertEquals(Main.PLUGIN_NAME + "§eA bad zombie is chasing you", lastMessage(zoe));
		List<Zombie> zombies = badZombies();
		assertEquals(1, zombies.size());
		Zombie zombie = zombies.get(0);
		// The zombie's target and speed effect are read from the [render] log lines, which contain
		// the zombie's string form.
		assertTrue(server.getLog().contains("[render] target " + zombie + " -> Zoe"));
		assertEquals(100, zombie.getHealth());
		assertTrue(server.getLog().contains("[render] potion SPEED level 3 on " + zombie + " for 99999 ticks"));
		assertEquals(Material.DIAMOND_SWORD, zombie.getEquipment().getItemInHand().getType());

		// Yaw 0 and pitch 45 make the operator look down and ahead, so the targeted block is on
		// the ground one block in front.
		op.teleport(new Location(world(), 0, 64, 0, 0, 45));
		server.chat("ZombieOp", "/bz");
		assertEquals(Main.PLUGIN_NAME + "§eYou have spawned a bad zombie", lastMessage(op));
		assertEquals(2, badZombies().size());
		// the block looked at, on the ground in front of the player
		assertTrue(badZombies().stream().anyMatch(z -> z.getLocation().getBlockY() == 63 && z.getLocation().getBlockZ() == 1));
		server.chat("ZombieOp", "/bz Nobody");
		assertEquals(Main.PLUGIN_NAME + "§cNobody §bis not online", lastMessage(op));
		// Every bad zombie is removed so later tests start without them.
		badZombies().forEach(Entity::remove);
		server.quit("Zoe");
		server.quit("ZombieOp");
	}

	@Test
	void airshieldPushesNearbyPlayersAway() {
		enableCommand("airshield");
		StandInPlayer op = joinOp("ShieldOp");
		StandInPlayer xena = server.join("Xena");
		// The player stands 2 blocks from the shield holder, along x only.
		server.move("ShieldOp", 100, 64, 100);
		server.move("Xena", 102, 64, 100);
		server.chat("ShieldOp", "/as");
		assertEquals(Main.PLUGIN_NAME + "§eAirShield got §cactivated", lastMessage(op));
		server.tick(5);
		// After 5 ticks the nearby player is pushed with velocity (2, 1, 0), away along x and
		// upward.
		assertEquals(new Vector(2, 1, 0), xena.getVelocity());

		server.chat("ShieldOp", "/as ShieldOp off");
		assertEquals(Main.PLUGIN_NAME + "§eYou have set the airshield to §coff", lastMessage(op));
		// The velocity is zeroed first, so staying zero after the ticks shows the switched-off
		// shield no longer pushes.
		xena.setVelocity(new Vector());
		server.tick(5);
		assertEquals(new Vector(), xena.getVelocity());
		server.dispatchCommand(server.getConsoleSender(), "as");
		// From the console, /as without arguments gets the usage line.
		assertEquals(Main.PLUGIN_NAME + "/airshield [player] [on/off]", lastConsole());
		server.quit("Xena");
		server.quit("ShieldOp");
	}
}
