/*
 * Handles /stats, which shows a player's kill and death statistics and kill-to-death ratio, either
 * for the sender or for a named online player. onCommand picks the viewer and the target,
 * sendStats prints the framed block, and getKDR with round computes the ratio to two decimals.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.Statistic;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandStats extends GUICommand {

	public CommandStats(Main plugin) {
		super("stats", plugin);
	}

	@Override
	public String getDescription() {
		return "Check your stats";
	}

	@Override
	public String getHelp() {
		return "/stats [player]";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(args.length == 0) {
			if(sender instanceof Player) {
				Player player = (Player) sender;
				sendStats(player, player);
			}else {
				sender.sendMessage(Main.PLUGIN_NAME + "§b/stats (player)");
			}
		}else if(args.length == 1) {
			// Bukkit.getPlayer finds only online players, so an offline name gets the not-online
			// message.
			Player target = Bukkit.getPlayer(args[0]);
			if(target != null) {
				sendStats(sender, target);
			}else {
				sender.sendMessage(Main.PLUGIN_NAME + notOnlineMessage(args[0]));
			}
		}else {
			sender.sendMessage(Main.PLUGIN_NAME + "§b/stats (player)");
		}
		
		return true;
	}

	public void sendStats(CommandSender viewer, Player from) {
		int kills = from.getStatistic(Statistic.PLAYER_KILLS);
		int deaths = from.getStatistic(Statistic.DEATHS);
		
		viewer.sendMessage("§b--------------------------");
		viewer.sendMessage("§bStats of the player §6" + from.getName());
		viewer.sendMessage("§bKills: §6" + kills);
		viewer.sendMessage("§bDeaths: §6" + deaths);
		viewer.sendMessage("§bKDR: §6" + getKDR(from));
		viewer.sendMessage("§b--------------------------");
	}
	
	
	/**
	 * For 7 kills and 3 deaths the ratio is 2.333..., returned as 2.33; for 5 kills and 0 deaths
	 * it is 5.0.
	 */
	public static double getKDR(Player player) {
		int kills = player.getStatistic(Statistic.PLAYER_KILLS);
		int deaths = player.getStatistic(Statistic.DEATHS);
		// With zero deaths the kills alone are the ratio.
		double kdr = (double)kills/ Math.max(deaths, 1);
		return round(kdr, 2);
	}
	
	/**
	 * Scales by 10^places, rounds with Math.round (halves go up) and scales back; for example,
	 * 0.125 with 2 places becomes 12.5, then 13, then 0.13. Negative places throw
	 * IllegalArgumentException.
	 */
	public static double round(double value, int places) {
	    if (places < 0) throw new IllegalArgumentException();
	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    return (double) Math.round(value) / factor;
	}
}
