/*
 * Reports a money balance read through the plugin's player-data DAO. With no arguments it shows
 * the sender's own balance, needs the base permission and works for players only. With one
 * argument it shows a named player's balance and needs the others permission. Every path first
 * requires the DAO to report a connection; otherwise the sender gets a config hint.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandMoney extends GUICommand {

	private Main plugin;
	public CommandMoney(Main plugin) {
		super("money", plugin);
		this.plugin = plugin;
	}

	@Override
	public String getDescription() {
		return "Check your balance";
	}

	@Override
	public String getHelp() {
		return "/balance [player]";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (plugin.getPlayerDataDAO().isConnected()) {
			if (args.length == 0) {
				if (sender.hasPermission(getPermission())) {
					if (sender instanceof Player)
						showBalance(sender, ((Player) sender).getUniqueId());
					else
						sender.sendMessage(Main.PLUGIN_NAME + "§e/money (player)");
				} else
					sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
			} else if (args.length == 1) {
				if (sender.hasPermission(getPermissionOthers())) {
					// getOfflinePlayer by name returns an object for any name, so an unknown
					// player is only noticed when the balance lookup fails.
					OfflinePlayer player = Bukkit.getOfflinePlayer(args[0]);
					showBalance(sender, player.getUniqueId());
				} else
					sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
			} else
				sender.sendMessage(Main.PLUGIN_NAME + "§e" + getHelp());
		} else
			sender.sendMessage(Main.PLUGIN_NAME + 
					"§e" + "Fail: You have to add mysql database information in the config.yml in the MCGUIControlPlugin folder");
		return true;
	}

	private void showBalance(CommandSender sender, UUID uuid) {
		try {
			// Errors are caught here and reported to the sender with their message, so onCommand
			// still returns true.
			sender.sendMessage(Main.PLUGIN_NAME + "§e" + "You have " + "§c" + plugin.getPlayerDataDAO().getBalance(uuid) + " §a" + plugin.configManager.getMoneyName());
		} catch (SQLException | IllegalArgumentException e) {
			// IllegalArgumentException: the player has no row
			e.printStackTrace();
			sender.sendMessage(Main.PLUGIN_NAME + "§cDatabase error: " + e.getMessage());
		}
	}
	
}
