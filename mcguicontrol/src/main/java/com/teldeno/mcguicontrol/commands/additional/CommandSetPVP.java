/*
 * Handles /setpvp: a player with the command's permission turns PVP on or off for the world they
 * are standing in and gets a confirmation. Console senders and senders without permission only get
 * a message.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandSetPVP extends GUICommand{

	public CommandSetPVP(Main plugin) {
		super("setpvp", plugin);
	}

	@Override
	public String getDescription() {
		return "Set the pvp of the current world";
	}

	@Override
	public String getHelp() {
		return "/setpvp (true/false)";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender.hasPermission(getPermission())) {
			if(sender instanceof Player) {
				Player player = (Player) sender;
				if(args.length == 0) {
					player.sendMessage(Main.PLUGIN_NAME + getHelp());
					return true;
				}
				// Boolean.parseBoolean returns true only for "true" in any letter case, so
				// arguments such as "yes" or "1" turn PVP off.
				boolean pvp = Boolean.parseBoolean(args[0]);
				
				player.getWorld().setPVP(pvp);
				player.sendMessage(Main.PLUGIN_NAME + "§eYou have set pvp for the world §c" + player.getWorld().getName() + " §eto §c" + pvp);
			}else {
				sender.sendMessage(Main.PLUGIN_NAME + CMD_ONLY_FOR_PLAYERS);
			}
		}else {
			sender.sendMessage(Main.PLUGIN_NAME + "§eYou have no permission");
		}
		return true;
	}

}
