/*
 * Makes a named online player send a chat message built from the remaining arguments.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandChat extends GUICommand {

	public CommandChat(Main plugin) {
		super("chat", plugin);
	}

	@Override
	public String getDescription() {
		return "Chat in the name of a player";
	}

	@Override
	public String getHelp() {
		return "/chat (player) [msg]";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		// Check perms
		if (sender.hasPermission(getPermission())) {

			// Check for length (/chat <target> <chat>)
			if (args.length >= 2) {

				Player target = Bukkit.getPlayer(args[0]);
			
				String to_chat = "";

				// Check if target is online
				if (target != null) {
					
					// Build message
					for(int i = 1; i < args.length; i++) {
						// Each word gets a trailing space, so the message ends in one.
						to_chat += args[i] + " ";
					}
						
					// Every slash becomes an asterisk, so the text cannot start with a slash and
					// run as a command of the target. For example, "/spawn now" becomes "*spawn
					// now ".
					target.chat(to_chat.replaceAll("/", "*"));

				} else {
					sender.sendMessage(Main.PLUGIN_NAME + "§6" + args[0] + " §bkonnte nicht gefunden werden");
				}
				
			} else {
				sender.sendMessage(Main.PLUGIN_NAME + "§b/chat (player) (chat)");
			}

		} else {
			sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		}

		return true;
	}

}
