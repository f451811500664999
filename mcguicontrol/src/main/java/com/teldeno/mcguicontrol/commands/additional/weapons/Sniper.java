/*
 * A sniper built on ActionItem: a right click with the named diamond axe, at most once every 5
 * seconds, spends one named snowball and fires a single snowball.
 */
package com.teldeno.mcguicontrol.commands.additional.weapons;

import com.teldeno.mcguicontrol.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.ItemStack;

public class Sniper extends ActionItem {
	
	public static int DAMAGE = 300;

	public static ItemStack weaponItem = Utils.createItem(Material.DIAMOND_AXE, ChatColor.GRAY + "Sniper");
	public static ItemStack ammunitionItem = Utils.createItem(Material.SNOW_BALL, ChatColor.GRAY + "Sniper Ammo");

	public Sniper() {
		super(weaponItem, ammunitionItem, 5000, 5000);
	}

	@Override
	public void leftClickAction(Player p) {
	}

	@Override
	public void rightClickAction(Player p) {
		Snowball s = p.launchProjectile(Snowball.class);
		// Ten times the default launch speed, for a fast, long-range shot.
		s.setVelocity(s.getVelocity().multiply(10));
	}
}
