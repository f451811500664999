/*
 * A pistol built on ActionItem: a right click with the named stone hoe spends one apple, then, if
 * the player holds the permission, fires a faster egg whose hit damage is registered with
 * DamageListener as DAMAGE.
 */
package com.teldeno.mcguicontrol.commands.additional.weapons;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Pistol extends ActionItem {
	
	public static ItemStack item = Utils.createItem(Material.STONE_HOE, ChatColor.GOLD + "Pistol");
	public static ItemStack munition = new ItemStack(Material.APPLE);
	public static int DAMAGE = 150;
	public static int AMMO_SIZE_TO_GIVE = 52;
	
	private final DamageListener damageListener;
	private final String permission;
	
	public Pistol(DamageListener damageListener, String permission) {
		// No left cooldown and a 300 ms right cooldown, so at most one shot per 0.3 s.
		super(item, munition, 0, 300);
		this.damageListener = damageListener;
		this.permission = permission;
	}

	@Override
	public void leftClickAction(Player p) {
	}

	@Override
	public void rightClickAction(Player p) {
		// ActionItem takes the ammo and starts the cooldown before this runs, so a refused player
		// still loses one apple.
		if (p.hasPermission(permission)) {
			Egg egg = p.launchProjectile(Egg.class);
			Vector vector = egg.getVelocity();
			egg.setVelocity(vector.multiply(1.6));
			damageListener.addDamageEntry(egg.getUniqueId(), DAMAGE);
		} else {
			p.sendMessage(Main.PLUGIN_NAME + ChatColor.YELLOW + "You have no permission");
		}
	}
	
	public static void givePistol(Player player) {
		player.getInventory().addItem(item);
		ItemStack ammo = new ItemStack(munition);
		// Each call gives 52 apples on top of the pistol item.
		ammo.setAmount(AMMO_SIZE_TO_GIVE);
		player.getInventory().addItem(ammo);
	}

	public static ItemStack giveAmmo(int amount) {
		ItemStack ammo = new ItemStack(munition);
		ammo.setAmount(amount);
		return ammo;
	}
	
}
