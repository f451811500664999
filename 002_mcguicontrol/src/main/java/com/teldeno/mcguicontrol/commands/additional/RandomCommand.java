/*
 * Picks one online player uniformly at random and broadcasts the name to the whole server, for
 * senders holding the command's permission. A sender without it gets the no-permission message.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.util.Collection;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class RandomCommand
  extends AdditionalCommand {
  /**
   * One shared Random instance serves every call.
   */
  private static final Random random = new Random();

  public RandomCommand(Main main) {
    super("random", main);
  }

  @Override
  public final String getDescription() {
    return "Returns a random player";
  }

  @Override
  public final String getUsage() {
    return "/random";
  }

  public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (sender.hasPermission(getPermission())) {
      Collection<? extends Player> players;
      // The empty case must be handled first, because nextInt(0) throws IllegalArgumentException.
      if ((players = Bukkit.getOnlinePlayers()).size() != 0) {
        // position is in [0, size). The loop walks to that player, e.g. with three online, 2
        // picks the third. The result is broadcast to everyone.
        int position = random.nextInt(players.size());
        int i = 0;

        for (Player p : players) {
          if (i++ == position) {
            Bukkit.broadcastMessage(Main.PREFIX + "§bThe random player is §6" + p.getName());
            break;
          }
        }
      } else {
        sender.sendMessage(Main.PREFIX + "§bNobody is online");
      }
    } else {
      sender.sendMessage(Main.PREFIX + noPermission);
    }

    return true;
  }
}
