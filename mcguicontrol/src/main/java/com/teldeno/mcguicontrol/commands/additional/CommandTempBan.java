/*
 * Handles /tempban. It resolves the named player whether online or not, turns the time argument
 * into seconds with BanUtils, stores a ban ending at that moment through the ban DAO, kicks the
 * player if online, and reports the end date to the sender. A database failure or an existing ban
 * is reported back instead.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.mysql.ban.BanIDAO;
import com.teldeno.mcguicontrol.mysql.ban.exceptions.PlayerIsAlreadyBannedException;
import com.teldeno.mcguicontrol.utils.BanUtils;

import java.sql.Date;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandTempBan extends GUICommand {

	private Main plugin;
	private BanIDAO dao;
	
	public CommandTempBan(Main plugin) {
		super("tempban", plugin);
		this.plugin = plugin;
		this.dao = plugin.getBanDAO();
	}

	@Override
	public String getDescription() {
		return "Ban a player temporarily";
	}

	@Override
	public String getHelp() {
		return "/tempban (player) (time) [reason]";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender.hasPermission(getPermission())) {
			if(args.length >= 2) {
				OfflinePlayer player = Bukkit.getOfflinePlayer(args[0]);
				String time = args[1];
				
				// Words after the time become the reason, each followed by a space; with only two
				// arguments the reason stays empty.
				String reason = "";
				for(int i = 2; i < args.length; i++) {
					reason = reason + args[i] + " ";
				}
				
				long seconds = BanUtils.getSecondsFromUnitString(time);
				// The end is an epoch millisecond value; for example, 3600 seconds puts it
				// 3,600,000 ms after now.
				long banned_until = System.currentTimeMillis() + seconds*1000;
				
				try {
					// The kick and the confirmation run only when this call returns without an
					// exception.
					dao.addBannedUser(player.getUniqueId(), reason, new Date(banned_until));
					
					if(player.isOnline()) {
						Player pl = (Player) player;
						pl.kickPlayer(BanUtils.getFormattedBanMessage(reason, banned_until));
					}
					
					sender.sendMessage(Main.PLUGIN_NAME + "§bYou have banned " + player.getName() + " until " + BanUtils.getFormattedDate(banned_until));
				} catch (SQLException e) {
					// On a database error the sender is told, and the stack trace goes to the log.
					e.printStackTrace();
					sender.sendMessage(Main.PLUGIN_NAME + "§cDatabase error: " + e.getMessage());
				} catch (PlayerIsAlreadyBannedException e) {
					sender.sendMessage(Main.PLUGIN_NAME + "§eThe player is already banned");
				}
			}else {
				sender.sendMessage(Main.PLUGIN_NAME + "§b" + getHelp());
			}
		}else {
			sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		}
		
		return true;
	}

}
