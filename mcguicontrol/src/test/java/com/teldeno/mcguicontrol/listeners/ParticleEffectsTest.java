/*
 * Checks particle effects by counting [render] log lines. A player with the heart walking effect
 * leaves a heart on each move while listeners.walkingparticleeffects is true and none while it is
 * false. A player who turned on the note arrow trail gets one note per tick after a shot, and
 * toggling the same effect again turns it off. linesSince counts only the log lines added after a
 * saved log size, so each check sees just the lines its own action produced.
 */
package com.teldeno.mcguicontrol.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldeno.mcguicontrol.PluginTestBase;
import com.teldeno.mcguicontrol.commands.additional.CommandParticle;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** Walking particles on move (switched by listeners.walkingparticleeffects) and arrow trails. */
class ParticleEffectsTest extends PluginTestBase {

	/**
	 * from is a log size saved before the action; counting only from there ignores lines left by
	 * earlier steps.
	 */
	private static long linesSince(int from, String part) {
		List<String> log = server.getLog();
		return log.subList(from, log.size()).stream().filter(l -> l.contains(part)).count();
	}

	@Test
	void walkingEffectIsDrawnOnMoveWhileTheConfigAllowsIt() {
		StandInPlayer wil = server.join("Wil");
		((CommandParticle) plugin.getCommandManager().getCommand("particle")).toggleEffectPlayer(wil, "heart");
		server.move("Wil", 1, 64, 0);
		// The heart is drawn at x 0.0, not at the new x 1, with y 64.1, and only the moving player
		// sees it.
		assertTrue(server.getLog().contains("[render] particle HEART at world 0.0 64.1 0.0 (count 1, seen by Wil)"));

		// With the key false the next move draws no heart; the key is set back to true afterwards
		// so later tests keep the default.
		plugin.configManager.setBoolean("listeners.walkingparticleeffects", false);
		int from = server.getLog().size();
		server.move("Wil", 2, 64, 0);
		assertEquals(0, linesSince(from, "particle HEART"));
		plugin.configManager.setBoolean("listeners.walkingparticleeffects", true);
		server.quit("Wil");
	}

	@Test
	void arrowTrailFollowsTheArrowsOfPlayersWhoChoseIt() {
		StandInPlayer ari = server.join("Ari");
		ari.setItemInHand(new ItemStack(Material.BOW));
		ari.getInventory().addItem(new ItemStack(Material.ARROW, 2));
		plugin.getArrowParticle().toggleEffectPlayer(ari, "note");
		int from = server.getLog().size();
		server.use("Ari", null);
		server.tick(3);
		// Each tick of the flying arrow logs one note, so 3 ticks give 3 lines.
		assertEquals(3, linesSince(from, "particle NOTE at world "));

		// A second toggle with the same name turns the trail off, and the next shot logs no notes.
		plugin.getArrowParticle().toggleEffectPlayer(ari, "note");
		from = server.getLog().size();
		server.use("Ari", null);
		server.tick(3);
		assertEquals(0, linesSince(from, "particle NOTE"));
		server.tick(40);
		server.quit("Ari");
	}
}
