/*
 * Handles the plugin's control command, which lets operators and the console start, stop or reload
 * the plugin through the server's plugin manager. Other senders only get a refusal, and a call
 * with no arguments shows a help text.
 */
package com.teldeno.mcguicontrol.commands;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public class MCGuiControlCommand implements CommandExecutor {

    private final Main main;

    public MCGuiControlCommand(Main main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The console may run this without op, but a player needs op.
        if (!sender.isOp() && !(sender instanceof ConsoleCommandSender)) {
            sender.sendMessage(Main.PLUGIN_NAME + "§4No Permission. You have to be operator (op)");
        } else {
            // Two or more arguments, or one unknown word, fall through with no reply.
            if (args.length == 0) {
                sendHelp(sender);
            } else if (args.length == 1) {
                if (args[0].equalsIgnoreCase("start")) {
                    // The plugin manager does not enable an enabled plugin again.
                    if (main.isEnabled()) {
                        sender.sendMessage(Main.PLUGIN_NAME + "§ePlugin is already running");
                    } else {
                        sender.sendMessage(Main.PLUGIN_NAME + "§aStarting Plugin...");
                        Bukkit.getPluginManager().enablePlugin(main);
                        sender.sendMessage(Main.PLUGIN_NAME + "§4Started Plugin...");
                    }
                } else if (args[0].equalsIgnoreCase("stop")) {
                    sender.sendMessage(Main.PLUGIN_NAME + "§eStopping Plugin...");
                    Bukkit.getPluginManager().disablePlugin(main);
                    sender.sendMessage(Main.PLUGIN_NAME + "§cStopped...");
                } else if (args[0].equalsIgnoreCase("reload")) {
                    sender.sendMessage(Main.PLUGIN_NAME + "§eReloading...");
                    Bukkit.getPluginManager().disablePlugin(main);
                    // Disable runs first so that the enable call finds the plugin stopped and runs
                    // its startup again.
                    Bukkit.getPluginManager().enablePlugin(main);
                    sender.sendMessage(Main.PLUGIN_NAME + "§aReloaded...");
                }
            }
        }

        // Every path returns true, refusals included, which keeps Bukkit from printing the
        // command's usage text.
        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage("§e-------------------§bMCGUIControl§e-------------------");
        sender.sendMessage("§8By: §emobforge");
        sender.sendMessage("§b/guicontrol stop");
        sender.sendMessage("§b/guicontrol start");
        sender.sendMessage("§b/guicontrol reload");
        sender.sendMessage("§e-------------------------------------------------");
    }
}
