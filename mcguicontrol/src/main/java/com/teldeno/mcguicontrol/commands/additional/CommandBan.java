/*
 * Bans players by UUID through the ban DAO and refuses logins from banned players. The command
 * writes the ban and kicks the player if online. The login listener reads the ban state, reason
 * and end date back from the same DAO and turns them into a kick message.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.mysql.ban.BanIDAO;
import com.teldeno.mcguicontrol.mysql.ban.exceptions.PlayerIsAlreadyBannedException;
import com.teldeno.mcguicontrol.utils.BanUtils;

import java.sql.Date;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class CommandBan extends GUICommand implements Listener{
	
	private Main plugin;
	private BanIDAO dao;
	
	public CommandBan(Main plugin) {
		
		super("ban", plugin);
		
		this.plugin = plugin;
		dao = plugin.getBanDAO();
	}


	@Override
	public String getDescription() {
		return "Ban a player from the server";
	}



	@Override
	public String getHelp() {
		return "/ban (player) [reason]";
	}



	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if(sender.hasPermission(getPermission())) {
			
			if(args.length >= 1) {
				
				// Returns a player object for both online and offline names, so the ban also works
				// for players who are absent.
				OfflinePlayer player = Bukkit.getOfflinePlayer(args[0]);
				// Each word after the name is added with a trailing space. With only a name, the
				// reason stays empty.
				String reason = "";
				
				for(int i = 1; i < args.length; i++) {
					reason += args[i] + " ";
				}
				
				try {
					// Throws PlayerIsAlreadyBannedException if a ban already exists. The kick only
					// follows a successful write.
					dao.addBannedUser(player.getUniqueId(), reason);
					
					if(player.isOnline()) {
						// When isOnline is true, Bukkit hands back the online Player here, so the
						// cast holds.
						Player online_Player = (Player) player;
						online_Player.kickPlayer(BanUtils.getFormattedBanMessage(reason));
					}
					
					sender.sendMessage(Main.PLUGIN_NAME + "§eYou have banned §c" + player.getName());
					
				} catch (SQLException e) {
					e.printStackTrace();
					sender.sendMessage(Main.PLUGIN_NAME + "§cDatabase error: " + e.getMessage());
				} catch (PlayerIsAlreadyBannedException e) {
					
					sender.sendMessage(Main.PLUGIN_NAME + "§eSorry, the player §c" + player.getName() + " §eis already banned");
				}
				
			}else {
				sender.sendMessage(Main.PLUGIN_NAME + "§b/ban (player) [reason]");
			}
			
		}else {
			sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		}
		
		return true;
	}
	
	/**
	 * Runs at login, before the player enters the world.
	 */
	@EventHandler
	public void onJoin(PlayerLoginEvent event) {
		
		Player player = event.getPlayer();
		UUID uuid = player.getUniqueId();
		
		try {
			
			if(plugin.getBanDAO().isPlayerBanned(uuid)) {
				
				String reason = dao.getReasonOfBannedPlayer(uuid);
				Date banned_to = dao.getPlayerUntilBanned(uuid);
				
				// A null end date selects the message without an end time. Otherwise the end is
				// passed as epoch milliseconds.
				if(banned_to == null) {
					event.setKickMessage(BanUtils.getFormattedBanMessage(reason));
				}else {
					event.setKickMessage(BanUtils.getFormattedBanMessage(reason, banned_to.getTime()));
				}
				
				event.setResult(PlayerLoginEvent.Result.KICK_BANNED);
				
			}

		} catch (SQLException e) {
			// On a database error, the login keeps its normal result.
			e.printStackTrace();
		}
		
	}

}
