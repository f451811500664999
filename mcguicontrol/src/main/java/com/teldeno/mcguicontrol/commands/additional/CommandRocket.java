/*
 * Launches a named online player straight up. Any sender with the permission can use it, including
 * the console, since there is no player check.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class CommandRocket extends GUICommand {

	@Override
	public String getDescription() {
		return "Launch a player into the sky (could die)";
	}

	@Override
	public String getHelp() {
		return "/rocket (player)";
	}
	
	public CommandRocket(final Main plugin) {
		super("rocket", plugin);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender.hasPermission(getPermission())) {
			if (args.length == 1) {
				// Only online players can be targeted; a null result leads to the not-online
				// message.
				Player target = Bukkit.getPlayer(args[0]);
				if (target != null) {
					// The push is 10 straight up with no sideways part, so the player lands near
					// where they started, and the fall can kill, as the description warns.
					target.setVelocity(new Vector(0, 10, 0));
					target.sendMessage(Main.PLUGIN_NAME + "§eA Admin shot you into the sky");
					sender.sendMessage(Main.PLUGIN_NAME + "§eYou have shot §c" + target.getName()
					+ "§e into the blue blue sky");
				}
				else {
					sender.sendMessage(Main.PLUGIN_NAME + notOnlineMessage(args[0]));
				}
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
