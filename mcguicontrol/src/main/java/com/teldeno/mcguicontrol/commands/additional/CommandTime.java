/*
 * Handles /time, which sets the time to day, night or a given tick count and reports it. A player
 * changes only their own world, while the console changes every loaded world. The static helpers
 * choose the worlds, apply the time and turn the value back into a label.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandTime extends GUICommand{

	/**
	 * Tick values passed to World.setTime: 0 for day and 18000 for night.
	 */
	public static final long DAY = 0l;
	public static final long NIGHT = 18000l;
	
	public CommandTime(Main plugin) {
		super("time", plugin);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender.hasPermission(getPermission())){
			if(args.length == 1) {
				if(args[0].equalsIgnoreCase("day")) {
					setTimeForWorlds(sender, DAY);
				}else if(args[0].equalsIgnoreCase("night")) {
					setTimeForWorlds(sender, NIGHT);
				}else {
					try {
						// The parsed int widens to long, and negative values are passed on
						// unchanged.
						int time = Integer.parseInt(args[0]);
						setTimeForWorlds(sender, time);
					}catch(NumberFormatException exception) {
						sender.sendMessage(Main.PLUGIN_NAME + "§e/time day/night/TICKS");
					}
				}
			}else {
				sender.sendMessage(Main.PLUGIN_NAME + "§e/time day/night/TICKS");
			}
		}else {
			sender.sendMessage(Main.PLUGIN_NAME +  NO_PERM);
		}
		return true;
	}
	
	public static List<World> getWorlds(CommandSender sender){
		if(sender instanceof Player) {
			List<World> worlds = new ArrayList<>();
			worlds.add(((Player) sender).getWorld());
			return worlds;
		}else {
			return Bukkit.getWorlds();
		}
	}
	
	public static void setTimeForWorlds(CommandSender sender, long time) {
		String worldnames = "";
		for(World world : getWorlds(sender)) {
			world.setTime(time);
			// Every name is followed by ", ", so a single world reads as "world, " in the message.
			worldnames += world.getName() + ", ";
		}
		sender.sendMessage(Main.PLUGIN_NAME + "§eThe time has been set to §6" + getStringFromTime(time) + " §efor world: §6" + worldnames);
	}
	
	public static String getStringFromTime(long time) {
		// Only the exact tick values map to labels, so "/time 0" is reported as day and "/time
		// 18000" as night.
		if(time == DAY) {
			return "day";
		}else if(time == NIGHT) {
			return "night";
		}else {
			return Long.toString(time);
		}
	}
	
	@Override
	public String getDescription() {
		return "Set the time";
	}

	@Override
	public String getHelp() {
		return "/time (day/night/ticks)";
	}

}
