/*
 * Clears everyone's chat view by broadcasting 100 empty lines, then announces who did it. Any
 * arguments are ignored.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CommandChatClear extends GUICommand {

	public CommandChatClear(Main plugin) {
		super("chatclear", plugin);
		addAlias("cc");
	}

	@Override
	public String getDescription() {
		return "Clear the entire chat";
	}

	@Override
	public String getHelp() {
		return "/cc";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if (sender.hasPermission(getPermission())) {
			
			// The sender's name goes into the announcement; for the console, this is the console's
			// name.
			chatClear(sender.getName());

		} else {
			sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		}

		return true;
	}
	
	// Clear chat for all players 
	public void chatClear(String executor) {
		// Old lines are pushed out of the visible chat only with enough blank lines; 100 is the
		// count used here.
		for(int i = 0; i < 100; i++) {
			Bukkit.broadcastMessage("");
		}
		Bukkit.broadcastMessage(Main.PLUGIN_NAME + "§bThe chat has been cleaned by §6" + executor);
	}

}
