/*
 * A shotgun built on ActionItem: a right click with the named diamond pickaxe, at most once per
 * second and at the cost of one named carrot, throws a volley of snowballs.
 */
package com.teldeno.mcguicontrol.commands.additional.weapons;

import com.teldeno.mcguicontrol.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.ItemStack;

public class ShotGun extends ActionItem {
	
	public static ItemStack shotgun = Utils.createItem(Material.DIAMOND_PICKAXE, ChatColor.YELLOW + "Shotgun");
	public static ItemStack munition = Utils.createItem(Material.CARROT, ChatColor.YELLOW + "Shotgun Ammo");
	public static int DAMAGE = 50;
	
	public ShotGun() {
		super(shotgun, munition, 1000, 1000);
	}

	@Override
	public void leftClickAction(Player p) {
		
	}

	@Override
	public void rightClickAction(Player p) {
		// Six separate snowballs per shot, each with launchProjectile's default velocity.
		for (int i = 0; i < 6; i++) {
			 p.launchProjectile(Snowball.class);
		}
	}
	
}
