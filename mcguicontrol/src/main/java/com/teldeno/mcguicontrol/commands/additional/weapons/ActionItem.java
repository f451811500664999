package com.teldeno.mcguicontrol.commands.additional.weapons;

import com.teldeno.mcguicontrol.main.Main;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Represents a weapon
 * Has two actions (on right and on left click)
 * Can need ammunition for the right click action
 * Cooldown after each right click shot/use
 *
 */
public abstract class ActionItem implements Listener {
	
	/**
	 * The base ItemStack of the weapon
	 */
	private ItemStack baseItem;
	/**
	 * The ammunitionItem of the weapon (or null if no ammunition is needed)
	 */
	private ItemStack ammunitionItem;
	/**
	 * Cooldown for left click action in milliseconds
	 */
	private long leftDelay = 0;
	/**
	 * Cooldown for right click action in milliseconds
	 */
	private long rightDelay = 0;
	
	/**
	 * Maps "right." plus a player UUID to the time of that player's last accepted right click;
	 * only the "right." prefix is ever written here.
	 */
	private HashMap<String, Long> timeInMillisOfLastShotPerPlayerUUID = new HashMap<String, Long>();
	
	/**
	 * Number of accepted right clicks before expired entries are purged from the shot-time map.
	 */
	private static final int antiMemoryLeak = 500;
	private int antiMemoryLeakOccurrences = 0;
	
	public ActionItem(ItemStack baseItem, ItemStack ammunitionItem, long leftDelay, long rightDelay) {
		this.baseItem = baseItem;
		this.ammunitionItem = ammunitionItem;
		this.leftDelay = leftDelay;
		this.rightDelay = rightDelay;
	}
	
	/**
	 * Creates an ActionItem without cooldowns
	 */
	public ActionItem(ItemStack baseItem, ItemStack ammunitionItem) {
		this.baseItem = baseItem;
		this.ammunitionItem = ammunitionItem;
	}
	
	/**
	 * Creates an ActionItem with no ammunition item and no cooldowns
	 */
	public ActionItem(ItemStack baseItem) {
		this.baseItem = baseItem;
	}

	public abstract void leftClickAction(Player p);

	public abstract void rightClickAction(Player p);
	
	@EventHandler
	public void onShoot(PlayerInteractEvent event) {
		final Player shootingPlayer = event.getPlayer();
		
		try {
			if (event.getAction() == Action.RIGHT_CLICK_AIR
					 || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
				if (shootingPlayer.getItemInHand() == null) {
					return;
				}
				if (!shootingPlayer.getItemInHand().hasItemMeta()) {
					return;
				}
				if (!event.getPlayer().getItemInHand().getItemMeta().getDisplayName().equals(baseItem.getItemMeta().getDisplayName())) {
					return;
				}
				ItemStack itemInHand = shootingPlayer.getItemInHand();
				Inventory playerInv = shootingPlayer.getInventory();
				final long now = System.currentTimeMillis();
				// Cooldown check: with a 300 ms delay and a last shot at t=1000, any click before
				// t=1300 only prints the remaining time.
				if(timeInMillisOfLastShotPerPlayerUUID.get("right." + shootingPlayer.getUniqueId().toString()) != null
						&& (timeInMillisOfLastShotPerPlayerUUID.get("right." + shootingPlayer.getUniqueId().toString()) + rightDelay) > now) {
					long remaining = timeInMillisOfLastShotPerPlayerUUID.get("right." + shootingPlayer.getUniqueId().toString()) + rightDelay - now;
					// Remaining time shown as seconds plus tenths, e.g. 1234 ms prints "1.2".
					shootingPlayer.sendMessage(ChatColor.DARK_RED + Main.PLUGIN_NAME + ChatColor.DARK_RED + "Reloading: " + ChatColor.RED + remaining / 1000 + "." + remaining / 100 % 10);
				} else {
					// The timestamp is stored before the item type and ammunition checks, so a
					// click with no ammunition still starts the cooldown.
					antiMemoryLeakForStoredPlayerTimes();
					timeInMillisOfLastShotPerPlayerUUID.put("right." + shootingPlayer.getUniqueId().toString(), now);
					if (itemInHand.getType().equals(baseItem.getType())) {
						if (ammunitionItem == null) {
							rightClickAction(shootingPlayer);
						} else {
							// Stacks of the full ammunition item (material, name and lore) are
							// counted, as removeItem matches them.
							if (playerInv.containsAtLeast(ammunitionItem, ammunitionItem.getAmount())) {
								playerInv.removeItem(ammunitionItem);
								rightClickAction(shootingPlayer);
								shootingPlayer.updateInventory();
								return;
							} else {
								shootingPlayer.sendMessage(Main.PLUGIN_NAME + ChatColor.GOLD + "No munition");
								return;
							}
						}
					}
				}
			}
			
			// The left click runs without any cooldown, only while the weapon is held.
			if ((event.getAction() == Action.LEFT_CLICK_AIR
				 || event.getAction() == Action.LEFT_CLICK_BLOCK)
					&& shootingPlayer.getItemInHand().getType().equals(baseItem.getType())
					&& baseItem.getItemMeta().getDisplayName().equals(shootingPlayer.getItemInHand().getItemMeta().getDisplayName())) {
				leftClickAction(shootingPlayer);
			}
		} catch (NullPointerException e) {
			// ignored
		}
		
	}
	
	/**
	 * Removes stored shot times whose cooldown has expired
	 */
	private synchronized void antiMemoryLeakForStoredPlayerTimes() {
		// The counter is never reset, so once it reaches 500 every later call scans the whole map.
		antiMemoryLeakOccurrences++;
		if (antiMemoryLeak <= antiMemoryLeakOccurrences) {
			Set<String> storedPlayers = timeInMillisOfLastShotPerPlayerUUID.keySet();
			Iterator<String> storedPlayersIterator = storedPlayers.iterator();
			while (storedPlayersIterator.hasNext()) {
				String next = storedPlayersIterator.next();
				
				// An entry is kept until the larger of the two delays has passed since its time.
				long diff = leftDelay - rightDelay;
				long biggerValue = 0;
				if (diff < 0) {
					biggerValue = rightDelay;
				} else {
					biggerValue = leftDelay;
				}
				if (System.currentTimeMillis() - timeInMillisOfLastShotPerPlayerUUID.get(next) > biggerValue) {
					storedPlayersIterator.remove();
				}
				
			}
		}
	}

	/**
	 * Lets a subclass refund a right click so the next one is not blocked by the cooldown.
	 */
	public void clearRightClickTime(UUID uuid) {
		if (timeInMillisOfLastShotPerPlayerUUID.containsKey("right." + uuid.toString())) {
			timeInMillisOfLastShotPerPlayerUUID.remove("right." + uuid.toString());
		}
	}
	
}
