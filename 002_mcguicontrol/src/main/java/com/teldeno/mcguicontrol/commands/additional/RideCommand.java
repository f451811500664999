/*
 * Handles the ride command. It accepts only a player sender with exactly one argument, which is
 * looked up as a player name. Other senders get the players-only message, and players with a
 * different argument count get the usage line.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class RideCommand
  extends AdditionalCommand
{
  private RideCommand(Main plugin) {
    super("ride", plugin);
  }

  @Override
  public final String getDescription() {
    return "Ride on another player";
  }

  @Override
  public final String getUsage() {
    return "/ride (player)";
  }

  public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (sender instanceof Player) {
      if (args.length == 1) {
        Bukkit.getPlayer(args[0]);
      } else {

        sender.sendMessage(Main.PREFIX + getUsage());
      }
    } else {

      sender.sendMessage(Main.PREFIX + onlyPlayers);
    }

    return true;
  }
}
