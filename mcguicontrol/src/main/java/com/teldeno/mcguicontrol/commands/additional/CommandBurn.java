/*
 * Sets a named online player on fire for a given number of seconds. It tells the target and, if
 * the sender is someone else, the sender too.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandBurn extends GUICommand {

	public CommandBurn(Main plugin) {
		super("burn", plugin);
	}
	
	@Override
	public String getDescription() {
		return "Set a player on fire";
	}

	@Override
	public String getHelp() {
		return "/burn (player) (seconds)";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		// The argument count is checked before the permission, so a wrong count shows the usage
		// even to senders without permission.
		if (args.length == 2) {

			if (sender.hasPermission(getPermission())) {
				
				try {
					
					Player target = Bukkit.getPlayer(args[0]);
					// The number is parsed before the target check, so a bad number is reported
					// even for an offline name.
					int seconds = Integer.parseInt(args[1]);
					
					if(target != null) {
						
						// Fire time is counted in ticks, at 20 per second: 5 seconds gives 100
						// ticks.
						target.setFireTicks(seconds * 20);
						target.sendMessage(Main.PLUGIN_NAME + "§eYou are on fire");
						
						// This is a reference comparison. When players burn themselves, the target
						// message alone is enough.
						if(sender != target) {
							sender.sendMessage(Main.PLUGIN_NAME + "§eThis player(§c" + target.getName() + "§e) is on fire for §c"+ seconds +" §eseconds");
						}
						
					}else {
						sender.sendMessage(Main.PLUGIN_NAME + notOnlineMessage(args[0]));
					}
					
				}catch(NumberFormatException exception) {
					
					sender.sendMessage(Main.PLUGIN_NAME + "§c" + args[1] + " §ecould not be parsed to a number");
				
				}
				
			} else {
				sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
			}

		} else {
			sender.sendMessage(Main.PLUGIN_NAME + getHelp());
		}
		
		return true;
	}

}
