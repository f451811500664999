/*
 * Makes the sending player ride on a named online player.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandRide extends GUICommand {

	@Override
	public String getDescription() {
		return "Ride on another player";
	}

	@Override
	public String getHelp() {
		return "/ride (player)";
	}
	
	public CommandRide(final Main plugin) {
		super("ride", plugin);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender instanceof Player) {
			if (sender.hasPermission(getPermission())) {
				Player player = (Player) sender;
				// Exactly one argument is accepted; any other count shows the usage.
				if (args.length == 1) {
					// Bukkit.getPlayer returns null when no online player matches the name, and
					// that leads to the not-online message.
					Player target = Bukkit.getPlayer(args[0]);
					if (target != null) {
						// The sender becomes the passenger of the named player.
						target.setPassenger(player);
						sender.sendMessage(Main.PLUGIN_NAME + "§eYou are now riding on §c" + target.getName());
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
		}
		else {
			sender.sendMessage(Main.PLUGIN_NAME + CMD_ONLY_FOR_PLAYERS);
		}
		return true;
	}	
}
