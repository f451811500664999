/*
 * Cancels every player command while this instance is registered as a listener. Blocking is turned
 * on and off by registering and unregistering the instance, and a static flag records the state.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class BlockAllCommandsListener implements Listener {
	
	private final Main plugin;
	/**
	 * The flag is static, so every instance reports it, while handler registration belongs to a
	 * single instance.
	 */
	public static boolean BLOCKED_ALL_COMMANDS = false;
	public BlockAllCommandsListener(Main main) {
		this.plugin = main;
	}

	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		// Nothing is checked before cancelling, so op players are blocked as well.
		e.setCancelled(true);
		e.getPlayer().sendMessage(Main.plugin_name + "§eAll commands are blocked by MCGUIControl (Can be disabled)");
	}
	
	/**
	 * Blocks all commands for all players (including op player)
	 */
	public void blockAllCommands() {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		BLOCKED_ALL_COMMANDS = true;
	}
	
	public void stopBlockingAllCommands(){
		// Removes every handler this instance registered, for all event types.
		HandlerList.unregisterAll(this);
		BLOCKED_ALL_COMMANDS = false;
	}
	
	public boolean isBlockingAllCommands(){
		return BLOCKED_ALL_COMMANDS;
	}
}
