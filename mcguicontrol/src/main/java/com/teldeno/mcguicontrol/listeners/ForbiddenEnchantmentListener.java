/*
 * On each hit dealt by a player, compares every enchantment on the held item with the maximum
 * levels registered through forbidEnchantment. If any level is higher than its limit, the item is
 * removed from the player's hand and the player is told why. The map starts empty, so nothing is
 * limited until forbidEnchantment is called.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

public class ForbiddenEnchantmentListener implements Listener
{
	private final Map<Enchantment, Integer> ENCHANTMENT_MAX = new HashMap<Enchantment, Integer>();
	public ForbiddenEnchantmentListener()
	{
		Utils.printMessage("ForbiddenEnchantment Listener started");
	}
	
	@EventHandler
	public void onDmg(EntityDamageByEntityEvent event)
	{
		if (event.getDamager() instanceof Player)
		{
			Player player = (Player) event.getDamager();
			ItemStack item = player.getItemInHand();
			if (item.getEnchantments() != null)
			{
				if (!item.getEnchantments().isEmpty())
				{
					for (Map.Entry<Enchantment, Integer> entry : item.getEnchantments().entrySet())
					{
						if (ENCHANTMENT_MAX.containsKey(entry.getKey()))
						{
							// The comparison is strict: a maximum of 3 allows level 3 and removes
							// level 4.
							if (ENCHANTMENT_MAX.get(entry.getKey()) < entry.getValue())
							{
								// The loop keeps going after the item is removed, so the message
								// is sent once for each enchantment over its limit.
								player.setItemInHand(null);
								player.sendMessage(Main.PLUGIN_NAME + "This sword has a too high enchantment and is not allowed on this server");
							}
						}
					}
				}
			}
		}
	}
	
	public void forbidEnchantment(Enchantment enchantment, int max)
	{
		// Replaces any earlier limit for the same enchantment.
		ENCHANTMENT_MAX.put(enchantment, max);
	}
	
	public void removeEnchantment(Enchantment enchantment)
	{
		ENCHANTMENT_MAX.remove(enchantment);
	}
}
