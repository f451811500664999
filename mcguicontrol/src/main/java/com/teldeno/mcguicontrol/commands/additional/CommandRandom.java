/*
 * Broadcasts to every player the name of one online player picked uniformly at random.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.util.Collection;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandRandom extends GUICommand {

	@Override
	public String getDescription() {
		return "Returns a random player";
	}

	@Override
	public String getHelp() {
		return "/random";
	}
	
	public CommandRandom(final Main plugin) {
		super("random", plugin);
	}

	private static final Random rd = new Random();

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender.hasPermission(getPermission())) {
			Collection<? extends Player> players = Bukkit.getOnlinePlayers();
			// nextInt needs a positive bound, so the empty case is handled separately.
			if (players.size() != 0) {
				// The online collection has no index access, so the loop counts up to the drawn
				// position. For example, with 5 players and position 3 it stops at the fourth
				// player.
				int position = rd.nextInt(players.size());
				int i = 0;
				for (Player player : players) {
					if (i++ == position) {
						Bukkit.broadcastMessage(Main.PLUGIN_NAME + "§bThe random player is §6" + player.getName());
						return true;
					}
				}
			}
			else {
				sender.sendMessage(Main.PLUGIN_NAME + "§bNobody is online");
			}
		}
		else {
			sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		}
		return true;
	}
}
