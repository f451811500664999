/*
 * Tags two players as in combat for ten seconds when one hits the other, directly or with a
 * projectile the player shot, in worlds whose setting enables it. While tagged, a player's
 * commands are cancelled, and quitting kills the player and broadcasts it. End times are kept in
 * combatEnds. combat writes them, and the command and quit handlers read them. A repeating sync
 * task, started by the constructor, removes expired entries and tells online players they are out
 * of combat.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class CombatLogListener implements Listener{

	/**
	 * Maps a player's UUID to the epoch millisecond when the tag ends. A present key counts as in
	 * combat until the task removes it, even after its time has passed.
	 */
	private HashMap<UUID,Long> combatEnds;
	private Main plugin;
	private int COMBAT_LOG_SECONDS = 10;
	private String PREFIX = "§e[§bCombatLog§e]§a";
	private String OUT_OF_COMBAT_MESSAGE = "§aYou are out of combat. §lYou can log out now";
	
	public CombatLogListener(Main plugin) {
		this.combatEnds = new HashMap<UUID,Long>();
		this.plugin = plugin;
		// The task starts as soon as the listener is built, whether or not it is registered for
		// events.
		startScheduler();
	}
	
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e){
		if(e.getEntity() instanceof Player){
			if(e.getDamager() instanceof Player){
				Player player = (Player) e.getEntity();
				Player damager = (Player) e.getDamager();
				combat(player, damager);
			} else if(e.getDamager() instanceof Projectile){
				Projectile projectile = (Projectile) e.getDamager();
				if(projectile.getShooter() instanceof Player){
					Player player = (Player) e.getEntity();
					Player damager = (Player) projectile.getShooter();
					combat(player, damager);
				}
			}
			
		}
	}
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e){
		Player player = e.getPlayer();
		// Commands are cancelled silently, with no message to the player.
		if(combatEnds.containsKey(player.getUniqueId())){
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onLeave(PlayerQuitEvent e){
		Player player = e.getPlayer();
		if(combatEnds.containsKey(player.getUniqueId())){
			// Setting health to zero kills the player. The entry is then removed, so the player is
			// no longer tagged on return.
			player.setHealth(0); //kill the player
			Bukkit.broadcastMessage(PREFIX + "§c" + player.getName() + " §4was killed because he left the game during combat");
			combatEnds.remove(player.getUniqueId());
		}
	}
	
	private void combat(Player player, Player damager){
		// Flight and game mode are reset before the world check, so this happens in every world,
		// even where combat log is off.
		disableAllAdvantages(player, damager);
		String world_name = player.getWorld().getName();
		if(plugin.getWorldSettingsListener().getWorldSetting(world_name).isCombat_log_on()){
			// Both branches set the end to now plus 10000 ms, and only a new tag sends the
			// warning. For example, a hit at 5000 ms after a first hit at 0 moves the end from
			// 10000 to 15000.
			if(!combatEnds.containsKey(player.getUniqueId())){
				player.sendMessage(PREFIX + "You are now in combat with §c" + damager.getName());
				player.sendMessage("§4§lDo not log out, or you lose ALL items");
				combatEnds.put(player.getUniqueId(), System.currentTimeMillis()+COMBAT_LOG_SECONDS*1000);
			} else {
				combatEnds.put(player.getUniqueId(), System.currentTimeMillis()+COMBAT_LOG_SECONDS*1000);
			}

			if(!combatEnds.containsKey(damager.getUniqueId())){
				damager.sendMessage(PREFIX + "You are now in combat with §c" + player.getName() + "");
				damager.sendMessage("§4§lDo not log out, or you lose ALL items");
				combatEnds.put(damager.getUniqueId(), System.currentTimeMillis()+COMBAT_LOG_SECONDS*1000);
			} else {
				combatEnds.put(damager.getUniqueId(), System.currentTimeMillis()+COMBAT_LOG_SECONDS*1000);
			}
		}
	}
	
	private void disableAllAdvantages(Player player, Player damager){
		player.setFlying(false);
		damager.setFlying(false);
		
		player.setGameMode(GameMode.SURVIVAL);
		damager.setGameMode(GameMode.SURVIVAL);
	}
	
	public void startScheduler(){
		// Runs on the main thread after 50 ticks and then every 50 ticks, so a tag can outlast its
		// end by about 2.5 seconds at 20 ticks per second.
		plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable(){
			@Override
			public void run() {
				// Expired keys are collected first and removed in a second loop, because removing
				// entries while iterating the entry set would throw
				// ConcurrentModificationException.
				List<UUID> expired = new ArrayList<UUID>();
				for(Map.Entry<UUID, Long> entry : combatEnds.entrySet()){
					if(entry.getValue() < System.currentTimeMillis()){
						expired.add(entry.getKey());
					}
				}
				
				for(UUID uuid : expired){
					combatEnds.remove(uuid);
					// A player who is offline gets no message, but the entry is still removed.
					Player player = Bukkit.getPlayer(uuid);
					if(player != null){
						player.sendMessage(PREFIX + OUT_OF_COMBAT_MESSAGE);
					}
				}
				
			}
			
		}, 50, 50);
	}
	
}
