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

/**
 * Puts players under custody until an epoch-millisecond deadline, blocking chat, commands, item
 * drop and pickup, block changes and hitting others.
 */
public class CustodyListener implements Listener {

	private Map<UUID, Long> custodyEnds;
	private Main plugin;
	private File custody_file;

	public CustodyListener(Main plugin) {
		this.custodyEnds = new HashMap<UUID, Long>();
		this.plugin = plugin;
		Utils.printMessage("Custody Module started");
		this.custody_file = new File(plugin.getDataFolder(), "custodyList.yml");
		Utils.createFileIfDoesntExist(custody_file);
	}

	// A handler is registered by its declared event class, which must have a handler list, so each
	// of the four subtypes has a handler of its own that hands the event on.
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		onPlayerEvent(e);
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		onPlayerEvent(e);
	}

	@EventHandler
	public void onDrop(PlayerDropItemEvent e) {
		onPlayerEvent(e);
	}

	@EventHandler
	public void onPickup(PlayerPickupItemEvent e) {
		onPlayerEvent(e);
	}

	public void onPlayerEvent(PlayerEvent e) {
		Player player = e.getPlayer();
		if ((e instanceof PlayerCommandPreprocessEvent || e instanceof AsyncPlayerChatEvent || e instanceof PlayerDropItemEvent
				|| e instanceof PlayerPickupItemEvent) && isUnderCustody(player)) {
			if (e instanceof Cancellable) {
				((Cancellable) e).setCancelled(true);
				// Pickups are cancelled silently because they can fire often.
				if (!(e instanceof PlayerPickupItemEvent)) {
					player.sendMessage(getEndOfCustody(player));
				}
			}
		}
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		Player player = e.getPlayer();
		if (isUnderCustody(player)) {
			e.setCancelled(true);
			player.sendMessage(getEndOfCustody(player));
		}
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		Player player = e.getPlayer();
		if (isUnderCustody(player)) {
			e.setCancelled(true);
			player.sendMessage(getEndOfCustody(player));
		}
	}

	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {
		Player damager;
		if (e.getDamager() instanceof Player) {
			damager = (Player) e.getDamager();
			if (isUnderCustody(damager)) {
				e.setCancelled(true);
				damager.sendMessage(getEndOfCustody(damager));
			}
		}
	}

	private boolean isUnderCustody(Player player) {
		// expired custodies no longer count
		Long until = custodyEnds.get(player.getUniqueId());
		// The map is never pruned here, so expired entries stay in it but do not count.
		return until != null && until > System.currentTimeMillis();
	}

	private String getEndOfCustody(Player player) {
		if (isUnderCustody(player)) {
			long until = custodyEnds.get(player.getUniqueId());
			long current_time = System.currentTimeMillis();
			// Example: 3725 s left gives 1 hour, 2 minutes and 5 seconds.
			long difference = (until - current_time) / 1000; // remaining time in seconds

			long hours = difference  / 3600;
			difference -= hours * 3600;
			long minutes = difference / 60;
			difference -= minutes * 60;
			long seconds = difference;
			return Main.plugin_name + "§eYou are under custody for §c" + 
				hours + " §ehours §c" + minutes + " §eMinutes §c" + seconds + " §eseconds, you have minimal rights, your case is being "
					+ "checkd by the admins! Please contact us with Skype: <name>, or TeamSpeak3: <ip>";
		} 
		return Main.plugin_name + "§eYou are not under custody";
		
	}

	public boolean isCustodyMapEmpty() {
		return custodyEnds.size() == 0;
	}

	public void loadCustodyFromFile() {
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(custody_file);
		for (String key : cfg.getKeys(false)) {
			long time = cfg.getLong(key);
			// Expired entries are set to null only in the in-memory config, which is never saved
			// here, so the file keeps them.
			if (time < System.currentTimeMillis()) { // remove invalid custody times
				cfg.set(key, null);
			} else {
				custodyEnds.put(UUID.fromString(key), time);
			}
		}
	}

	public void writeToCustodyFile() {
		// The existing file is loaded first, so keys missing from the map remain in the file.
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(custody_file);
		for (Map.Entry<UUID, Long> entry : custodyEnds.entrySet()) {
			// An ended custody is removed from the file, so an older end time does not come back.
			cfg.set(entry.getKey().toString(), entry.getValue() > System.currentTimeMillis() ? entry.getValue() : null);
		}
		try {
			cfg.save(custody_file);
			Utils.printMessage("Saved Custodies");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Put player under custody
	 * @param uuid UUID of player
	 * @param calendar calendar
	 */
	public void putUnderCustody(UUID uuid, Calendar calendar) {
		putUnderCustody(uuid, calendar.getTimeInMillis());
	}

	/**
	 * Put player under custody
	 * @param uuid UUID of player
	 * @param time time until the player will not be under custody anymore
	 */
	public void putUnderCustody(UUID uuid, long time) {
		Bukkit.getOfflinePlayer(uuid);
		custodyEnds.put(uuid, time);
	}
}
