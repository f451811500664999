/*
 * Prints a fixed help text when the base command is given no arguments.
 */
package com.teldeno.mcguicontrol.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class MCGuiControlCommand implements CommandExecutor {
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only the bare command prints help; any argument, such as stop, returns true with no
		// output.
		if(args.length == 0){
			sendHelp(sender);
		}
		return true;
	}
	
	
	private void sendHelp(CommandSender sender){
		sender.sendMessage("§e-------------------§bMCGUIControl§e-------------------");
		sender.sendMessage("§8By: §eplugindev");
		sender.sendMessage("mcguicontrol stop");
		sender.sendMessage("mcguicontrol start");
		sender.sendMessage("mcguicontrol reload");
		sender.sendMessage("§e------------------------------------------------------");
	}
}
