/*
 * Turns a right click with a plain bucket in hand into a blast: every entity within 5 blocks on
 * each axis is pushed, and players among them also take damage.
 */
package com.teldeno.mcguicontrol.commands.additional.weapons;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

public class AirGunListener implements Listener {
	public AirGunListener() {
	}
	@EventHandler
	public void onClickListener(PlayerInteractEvent e) {
		if (e.getAction() != Action.RIGHT_CLICK_AIR
				&& e.getAction() != Action.RIGHT_CLICK_BLOCK) {
			return;
		}
		
		if(e.getPlayer().getItemInHand() == null) {
			return;
		}
		
		if(e.getPlayer().getItemInHand().getType() != Material.BUCKET) {
			return;
		}
		
		Player p = e.getPlayer();
		List<Entity> list = p.getNearbyEntities(5, 5, 5);
		for(int i = 0; i < list.size(); i++) {
			Entity entity = list.get(i);
			// All entities get the same vector (1, 1, 1), so they fly one fixed way wherever they
			// stand.
			entity.setVelocity(new Vector(1, 1, 1));
			if(entity instanceof Player) {
				Player target = (Player)entity;
				target.damage(5.0);
			}
		}
	}
}
