/*
 * Sends a message back to the partner recorded for the sender in CommandMsg.LAST_MSG_SENT_TO, who
 * may be the console.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CommandReply extends GUICommand {

	@Override
	public String getDescription() {
		return "Reply to a previous received message";
	}

	@Override
	public String getHelp() {
		return "§b/reply (message)";
	}

	public CommandReply(final Main plugin) {
		super("reply", plugin);
		addAlias("r");
	}

	/**
	 * There is no permission or player check here, so any sender with a recorded partner can
	 * reply.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length >= 1) {
			if (CommandMsg.LAST_MSG_SENT_TO.containsKey(sender.getName())) {
				CommandSender target;
				// A partner recorded as CONSOLE, in any case, becomes the console sender. Any
				// other name resolves only to an online player, and to null otherwise.
				if (CommandMsg.LAST_MSG_SENT_TO.get(sender.getName()).equalsIgnoreCase("CONSOLE"))
					target = Bukkit.getConsoleSender();
				else target = Bukkit.getPlayer(CommandMsg.LAST_MSG_SENT_TO.get(sender.getName()));
				if (target != null) {
					String message = "";
					// Arguments are joined with a trailing space after each one before the message
					// is passed to CommandMsg.sendMsg.
					for (int i = 0; i < args.length; i++)
						message += args[i] + " ";
					CommandMsg.sendMsg(sender, target, message);
				} else {
					sender.sendMessage(Main.PLUGIN_NAME + "§6" + notOnlineMessage(CommandMsg.LAST_MSG_SENT_TO.get(sender.getName())));
				}
			} else sender.sendMessage(Main.PLUGIN_NAME + "§bYou haven't chatted with somebody");
		} else sender.sendMessage(Main.PLUGIN_NAME + "§b/r (msg)");
		return true;
	}
}
