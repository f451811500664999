/*
 * Keeps an in-memory map from player UUID to the epoch-millisecond time their custody ends. While
 * that time is still in the future, it cancels chat, commands, item drops and pickups, block
 * breaks and places, and melee damage dealt by that player, and tells them how long is left. The
 * map starts empty: loadCustodyFromFile fills it from custodyList.yml and writeToCustodyFile
 * merges it back into the same file. putUnderCustody only changes the map, so a new custody
 * reaches disk only when writeToCustodyFile runs later. Expiry is checked at each event and ended
 * entries stay in the map, so isCustodyMapEmpty counts them too.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class CustodyListener implements Listener
{
	/**
	 * Values are absolute end instants, not durations; a UUID with no entry is treated as free.
	 */
	private Map<UUID, Long> custodyEnds = new HashMap<>();
	
	private Main plugin;
	
	private File custody_file;
	
	public CustodyListener(Main main)
	{
		plugin = main;
		Utils.printMessage("Custody Module started");
		
		// The file holds one top-level key per UUID string, with the end time stored as a long.
		custody_file = new File(plugin.getDataFolder(), "custodyList.yml");
		Utils.createFileIfDoesntExist(custody_file);
		
	}
	// Bukkit registers a handler by its declared event class, which must have a handler list, so
	// each of the four subtypes has a handler of its own that hands the event on.
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent event)
	{
		onPlayerEvent(event);
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent event)
	{
		onPlayerEvent(event);
	}
	
	@EventHandler
	public void onDrop(PlayerDropItemEvent event)
	{
		onPlayerEvent(event);
	}
	
	@EventHandler
	public void onPickup(PlayerPickupItemEvent event)
	{
		onPlayerEvent(event);
	}
	
	public void onPlayerEvent(PlayerEvent event)
	{
		Player player = event.getPlayer();
		// All four handlers pass one of these types, so the check holds for them; any other
		// PlayerEvent passed in directly is ignored.
		if (event instanceof PlayerCommandPreprocessEvent || event instanceof AsyncPlayerChatEvent || event instanceof PlayerDropItemEvent || event instanceof PlayerPickupItemEvent)
		{
			if (isUnderCustody(player))
			{
				// All four of these Bukkit event types are Cancellable, so this branch runs for
				// every event that reaches it.
				if (event instanceof Cancellable)
				{
					((Cancellable) event).setCancelled(true);
					// Pickup is cancelled silently because pickup events keep firing while the
					// player stands near an item, and a message on each one would flood the chat.
					if (!(event instanceof PlayerPickupItemEvent))
					{
						player.sendMessage(getEndOfCustody(player));
					}
				}
			}
		}
	
	}
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event)
	{
		Player player = event.getPlayer();
		if (isUnderCustody(player))
		{
				event.setCancelled(true);
				player.sendMessage(getEndOfCustody(player));
			
		}
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event)
	{
		Player player = event.getPlayer();
		if (isUnderCustody(player))
		{
			event.setCancelled(true);
			player.sendMessage(getEndOfCustody(player));
		}
	}
	
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent event)
	{
		// Only hits where the player is the damager are blocked; for a projectile the damager is
		// the projectile, so that damage passes.
		if (event.getDamager() instanceof Player)
		{
			Player player = (Player) event.getDamager();
			if (isUnderCustody(player))
			{
				event.setCancelled(true);
				player.sendMessage(getEndOfCustody(player));
			}
		}
	}
	
	private boolean isUnderCustody(Player player)
	{
		Long until = custodyEnds.get(player.getUniqueId());
		// an expired custody no longer counts
		return until != null && until > System.currentTimeMillis();
	}
	
	private String getEndOfCustody(Player player)
	{
		// Checked again so that the map lookup below never unboxes null and the remaining time is
		// positive.
		if (isUnderCustody(player))
		{
			long until = this.custodyEnds.get(player.getUniqueId());
			
			long current_time = System.currentTimeMillis();
			
			// Integer division drops partial seconds. For example, 3,725,400 ms left gives 3725 s,
			// which makes 1 hour, then 125 s, which makes 2 minutes and 5 seconds.
			long difference = (until - current_time) / 1000;
			
			long hours, minutes, seconds;
			
			hours = difference / 3600;
			
			difference -= hours * 3600;
			minutes = difference / 60;
			
			difference -= minutes * 60;
			seconds = difference;
			return Main.PLUGIN_NAME + "§eYou are under custody for §c" + hours + " §ehours §c" + minutes + " §eMinutes §c" + seconds + " §eseconds, you have minimal rights, your case is being checkd by the admins! Please contact us with Skype: <name>, or TeamSpeak3: <ip>";
		}
		return Main.PLUGIN_NAME + "§eYou are not under custody";
	}
	
	public boolean isCustodyMapEmpty()
	{
		return custodyEnds.size() == 0;
	}
	
	public void loadCustodyFromFile()
	{
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(custody_file);
		
		for (String key : cfg.getKeys(false))
		{
			// A value that is not a number reads as 0, so that entry counts as expired.
			long time = cfg.getLong(key);
			
			if (time < System.currentTimeMillis())
			{
				// This removes the key only from the loaded config and nothing is saved here, so
				// the key stays in the file.
				cfg.set(key, null);
			}
			else
			{
				// A key that is not a UUID string makes UUID.fromString throw
				// IllegalArgumentException out of this method.
				custodyEnds.put(UUID.fromString(key), time);
			}
		}
	}
	
	public void writeToCustodyFile()
	{
		// The file is reloaded so that keys for UUIDs not in the map keep their values on disk.
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(custody_file);
		
		for (java.util.Map.Entry<UUID, Long> entry : custodyEnds.entrySet())
		{
			// A custody that has ended is removed from the file, so an older end time does not
			// come back.
			cfg.set(entry.getKey().toString(), entry.getValue() > System.currentTimeMillis() ? entry.getValue() : null);
		}
		
		try
		{
			cfg.save(custody_file);
			Utils.printMessage("Saved Custodies");
		}
		catch (IOException e)
		{
			// If saving fails, only the stack trace is printed and the map keeps its entries.
			e.printStackTrace();
		}
	}
	
	public void putUnderCustody(UUID uuid, Calendar calendar)
	{
		putUnderCustody(uuid, calendar.getTimeInMillis());
	}
	
	public void putUnderCustody(UUID uuid, long time)
	{
		Bukkit.getOfflinePlayer(uuid);
		
		// Overwrites any earlier end time, so this can shorten or lengthen a custody; a time
		// already past releases the player.
		custodyEnds.put(uuid, time);
		
	}
}
