/*
 * Reports a named player's total playtime, split into days, hours, minutes and seconds.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.listeners.PlayerDataListener;
import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CommandPlayertime extends GUICommand {

	@Override
	public String getDescription() {
		return "View the total time a player played on the server";
	}

	@Override
	public String getHelp() {
		return "/playertime (player)";
	}
	
	public CommandPlayertime(final Main plugin) {
		super("playertime", plugin);
		addAlias("pt");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender.hasPermission(getPermission())) {
			if (args.length == 1) {
				String target = args[0];
				// The stored total is treated as milliseconds, and integer division drops the part
				// below one second. Each unit is subtracted before the next is taken. For example,
				// 90061 seconds gives 1 day, then 3661 left gives 1 hour, then 61 left gives 1
				// minute and 1 second.
				long online_time = PlayerDataListener.getTotalTimeOfPlayer(target) / 1000;
				long days = online_time / 86400;
				online_time -= 86400 * days;
				long hours = online_time / 3600;
				online_time -= hours * 3600;
				long minutes = online_time / 60;
				online_time -= minutes * 60;
				sender.sendMessage(Main.PLUGIN_NAME + target + " has played a total of "
						+ days + " days " + hours + " hours " + minutes + " minutes "
						+ online_time + " seconds");
			}
			else {
				sender.sendMessage(Main.PLUGIN_NAME + getHelp());
			}
		}
		else {
			sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		}
		return true;
	}
	
}
