/*
 * Delivers a private message from the sender to an online player, then records both names as each
 * other's latest partner. sendMsg and LAST_MSG_SENT_TO are static and public, so every instance
 * shares one map and other classes can reach both.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandMsg extends GUICommand {

	public CommandMsg(Main plugin) {
		super("msg", plugin);
		addAlias("message");
	}

	@Override
	public String getDescription() {
		return "Send a player a message";
	}

	@Override
	public String getHelp() {
		return "§b" + "/msg (player) (msg)";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (args.length >= 2) {
			Player target = Bukkit.getPlayer(args[0]);
			if (target != null) {
				// Compared by reference: a player naming themself gets the refusal, while the
				// console is never a Player and so always passes.
				if (target != sender) {
					String message = "";
					// Joins the words from index 1 with a space after each, so "/msg Bob hi there"
					// gives "hi there " with a trailing space.
					for (int i = 1; i < args.length; i++)
						message += args[i] + " ";
					sendMsg(sender, target, message);
				} else
					sender.sendMessage(Main.PLUGIN_NAME + 
									"§b" + "You can't send yourself a message");
			} else
				sender.sendMessage(Main.PLUGIN_NAME + notOnlineMessage(args[0]));
		} else
			sender.sendMessage(Main.PLUGIN_NAME + getHelp());
		return true;
	}

	public static final HashMap<String, String> LAST_MSG_SENT_TO = new HashMap<String, String>();
	
	public static void sendMsg(CommandSender sender,
							   CommandSender target,
							   String message) {
		sender.sendMessage("§6§lMSG §8» §7-> §e" + target.getName() + " §7" + message);
		target.sendMessage("§6§lMSG §8» §e" + sender.getName() + " §7 -> §7" + message);
		// Keyed by name in both directions, and each put overwrites, so a player's entry always
		// points at the partner of their latest exchange.
		LAST_MSG_SENT_TO.put(sender.getName(), target.getName());
		LAST_MSG_SENT_TO.put(target.getName(), sender.getName());
	}
	
}
