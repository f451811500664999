/*
 * Prints a named player's name, total playtime and UUID, online or not. For an online player it
 * also prints address, flight permission, game mode, health, world and block position.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.listeners.PlayerDataListener;
import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandPlayerInfo extends GUICommand {
	
	private final Main plugin;

	@Override
	public String getDescription() {
		return "Get some information about a player";
	}

	@Override
	public String getHelp() {
		return "/playerinfo (player)";
	}
	
	public CommandPlayerInfo(final Main plugin) {
		super("playerinfo", plugin);
		addAlias("pi");
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender.hasPermission(getPermission())) {
			if (args.length == 1) {	
				// getOfflinePlayer yields a player object even for a name that never joined, so
				// the three basic lines are always sent. Playtime is looked up by name in
				// PlayerDataListener.
				OfflinePlayer player = Bukkit.getOfflinePlayer(args[0]);
				sender.sendMessage("§eInformations about the player §c" + player.getName());
				sender.sendMessage("§eTotal Playtime: §c" + PlayerDataListener.getTotalTimeOfPlayer(player.getName()));
				sender.sendMessage("§eUUID: §c" + player.getUniqueId());
				
				if (player.isOnline()) {
					// This cast is reached only after the isOnline check above.
					Player online = (Player) player;
					Location loc = online.getLocation();
					sender.sendMessage("§eIP: §c" + online.getAddress().toString());
					sender.sendMessage("§eFly: §c" + online.getAllowFlight());
					sender.sendMessage("§eGameMode: §c" + online.getGameMode());
					sender.sendMessage("§eHealth: §c" + online.getHealth());
					sender.sendMessage("§eWorld: §c" + online.getWorld().getName());
					// Block coordinates are whole numbers, so the position prints as, for example,
					// 120/64/-35.
					sender.sendMessage("§eLocation (x/y/z): §c" + loc.getBlockX() + "/" + loc.getBlockY()
					+ "/" + loc.getBlockZ());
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
