/*
 * Opens a crafting table view for the calling player; it needs the command's permission and a
 * player sender.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandWorkbench extends GUICommand {
    public CommandWorkbench(Main plugin) {
        super("workbench", plugin);
    }

    @Override
    public String getDescription() {
        return "Open a workbench";
    }

    @Override
    public String getHelp() {
        return "/workbench";
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender.hasPermission(getPermission())){
            if(sender instanceof Player){
                Player player = (Player) sender;
                // With a null location and force set to true, Bukkit opens the workbench view
                // without a real crafting table block.
                player.openWorkbench(null,true);
            }else{
                sender.sendMessage(Main.PLUGIN_NAME+CMD_ONLY_FOR_PLAYERS);
            }
        }else{
            sender.sendMessage(Main.PLUGIN_NAME+NO_PERM);
        }
        return true;
    }
}
