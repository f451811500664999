/*
 * Handles /thunder (alias th). With no argument, a player strikes lightning at the block they are
 * looking at. With a player name, the lightning hits that online player's position. Other argument
 * counts and a missing permission get a message.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.util.EnumSet;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class CommandThunder extends GUICommand{

	public CommandThunder(Main plugin) {
		super("thunder", plugin);
		addAlias("th");
	}

	@Override
	public String getDescription() {
		return "Throw a lightning strike at somebody";
	}

	@Override
	public String getHelp() {
		return "/th [player]";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender.hasPermission(getPermission())) {
			// The console has no line of sight, so with no arguments it only gets the usage;
			// senders that are neither console nor player get no reply here.
			if(args.length == 0) {
				if(sender instanceof ConsoleCommandSender) {
					sender.sendMessage(Main.PLUGIN_NAME +"/thunder (player)");
				}else if(sender instanceof Player) {
					Player player = (Player) sender;
					// Only air is see-through, so every other block stops the line of sight.
					Location loc = player.getTargetBlock(EnumSet.of(Material.AIR), 30).getLocation();
					loc.getWorld().strikeLightning(loc);
					player.sendMessage(Main.PLUGIN_NAME + "§eYou shot a ligtning strike");
				}
			}else if(args.length == 1) {
				// Only online players are found; any other name gets the not-online message.
				Player target = Bukkit.getPlayer(args[0]);
				if(target != null) {
					Location loc = target.getLocation();
					target.getWorld().strikeLightning(loc);
					sender.sendMessage(Main.PLUGIN_NAME + "§eYou shot a lightning strike at §c" + target.getName());
				}else {
					sender.sendMessage(Main.PLUGIN_NAME + notOnlineMessage(args[0]));
				}
			}else {
				sender.sendMessage(Main.PLUGIN_NAME + getHelp());
			}
		}else {
			sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		}
		return true;
	}

}
