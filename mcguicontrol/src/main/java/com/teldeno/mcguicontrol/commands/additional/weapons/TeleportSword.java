/*
 * A teleport sword built on ActionItem without ammunition: a right click with the named diamond
 * sword moves the player beside a random player within 30 blocks per axis, facing that player's
 * gaze, at most once per 10 seconds.
 */
package com.teldeno.mcguicontrol.commands.additional.weapons;

import com.teldeno.mcguicontrol.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TeleportSword extends ActionItem {
	
	public static int DAMAGE = 100;
	
	public static ItemStack baseItem = Utils.createItem(Material.DIAMOND_SWORD, ChatColor.YELLOW + "Teleport Sword");
	public TeleportSword() {
		super(baseItem, null, 0, 10000);
	}

	@Override
	public void leftClickAction(Player p) {
	}

	@Override
	public void rightClickAction(Player p) {
		List<Entity> nearby = p.getNearbyEntities(30, 30, 30);
		ArrayList<Player> nPlayers = new ArrayList<>();
		for(Entity e : nearby) {
			if(e instanceof Player) {
				nPlayers.add((Player) e);
			}
		}
		
		if(!nPlayers.isEmpty()) {
			Random rd = new Random();
			int random = rd.nextInt(nPlayers.size());
			Player target = nPlayers.get(random);
			
			Location loc = null;
			
			
			// Picks one of four sides one block off on x or z; nextInt(4) returns only 0 to 3, so
			// loc is always set.
			switch (rd.nextInt(4)) {
			case 0:
				loc = target.getLocation().add(1, 0, 0);
				break;
			case 1:
				loc = target.getLocation().add(-1, 0, 0);
				break;
			case 2:
				loc = target.getLocation().add(0, 0, -1);
				break;
			case 3:
				loc = target.getLocation().add(0, 0, 1);
				break;

			default:
				break;
			}
			
			// The target's eye direction becomes the new facing.
			loc.setYaw(target.getEyeLocation().getYaw());
			loc.setPitch(target.getEyeLocation().getPitch());
			
			p.teleport(loc);
			
		} else {
			// ActionItem stored the shot time before this ran; clearing it means a click with
			// nobody in range costs no cooldown.
			clearRightClickTime(p.getUniqueId());
		}
	}

}
