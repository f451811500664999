/*
 * Replaces the join and quit broadcasts with the messages from ConfigManager, substituting the
 * player's name for $player$ and passing the result through Utils.colorize. If the configured
 * message is null, empty or the text "null", the server's default message is kept.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.mysql.playerData.PlayerDataDAO;
import com.teldeno.mcguicontrol.utils.ConfigManager;
import com.teldeno.mcguicontrol.utils.Utils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinLeaveListener implements Listener
{
	private Main plugin;
	
	private ConfigManager configManager;
	
	private PlayerDataDAO dao;
	
	public JoinLeaveListener(Main plugin)
	{
		this.plugin = plugin;
		
		configManager = plugin.configManager;
		
		dao = plugin.getPlayerDataDAO();
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent event)
	{
		
		
		Player player = event.getPlayer();
		
		String name = player.getName();
		
		String msg = configManager.getJoinMessage();
		
		// The literal text "null" is treated the same as an unset message.
		if (msg == null || msg.isEmpty() || msg.equals("null"))
		{
			
		}
		else
		{
			// For a player named Steve, "$player$ joined" becomes "Steve joined" before colorize
			// runs.
			event.setJoinMessage(Utils.colorize(msg.replace("$player$", name)));
		}
	}
	
	@EventHandler
	public void onLeave(PlayerQuitEvent event)
	{
		Player player = event.getPlayer();
		String name = player.getName();
		
		String msg = configManager.getLeaveMessage();
		
		if (msg == null || msg.isEmpty() || msg.equals("null"))
		{
			
		}
		else
		{
			// The same substitution as for joins.
			event.setQuitMessage(Utils.colorize(msg.replace("$player$", name)));
		}
	}
}
