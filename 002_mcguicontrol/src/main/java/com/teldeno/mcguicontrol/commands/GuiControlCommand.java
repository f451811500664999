/*
 * Lets an operator or the server console stop, start or restart this plugin through Bukkit's
 * plugin manager, and prints a help block when no argument is given. A sender that is neither op
 * nor the console is turned away before any argument is read. Argument counts above one, and
 * unknown single words, get no reply at all.
 */
package com.teldeno.mcguicontrol.commands;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public final class GuiControlCommand
  implements CommandExecutor
{
  private final Main plugin; public GuiControlCommand(Main plugin) { this.plugin = plugin; }

  public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // A sender is refused only when both tests fail, so the console passes without being op.
    if (!sender.isOp() && !(sender instanceof ConsoleCommandSender)) {
      sender.sendMessage(Main.PREFIX + "§4No Permission. You have to be operator (op)");
    }
    else if (args.length == 0) {
      showHelp(sender);
    }
    else if (args.length == 1) {
      if (args[0].equalsIgnoreCase("start")) {
        // When the plugin already reports itself enabled, only a message is sent and the plugin
        // manager is not called.
        if (this.plugin.isEnabled()) {
          sender.sendMessage(Main.PREFIX + "§ePlugin is already running");
        } else {
          sender.sendMessage(Main.PREFIX + "§aStarting Plugin...");

          Bukkit.getPluginManager().enablePlugin(this.plugin);

          sender.sendMessage(Main.PREFIX + "§4Started Plugin...");
        }
      }
      else if (args[0].equalsIgnoreCase("stop")) {
        sender.sendMessage(Main.PREFIX + "§eStopping Plugin...");

        Bukkit.getPluginManager().disablePlugin(this.plugin);

        sender.sendMessage(Main.PREFIX + "§cStopped...");
      }
      else if (args[0].equalsIgnoreCase("reload")) {
        sender.sendMessage(Main.PREFIX + "§eReloading...");

        // Disable runs before enable, so the plugin's shutdown work finishes before its startup
        // work runs again.
        Bukkit.getPluginManager().disablePlugin(this.plugin);
        Bukkit.getPluginManager().enablePlugin(this.plugin);

        sender.sendMessage(Main.PREFIX + "§aReloaded...");
      }
    }

    // Every path returns true, so Bukkit never adds the usage text from the plugin description.
    return true;
  }

  private static void showHelp(CommandSender sender) {
    sender.sendMessage("§e-------------------§bMCGUIControl§e-------------------");
    sender.sendMessage("§8By: §eexampleauthor");

    sender.sendMessage("§b/guicontrol stop");
    sender.sendMessage("§b/guicontrol start");
    sender.sendMessage("§b/guicontrol reload");

    sender.sendMessage("§e-------------------------------------------------");
  }
}
