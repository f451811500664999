/*
 * Gathers every online player at the calling player's position: each one is teleported to the
 * caller and told who moved them, then the caller gets one summary message. Only players may run
 * it, since their location is the destination, and it needs the plain permission.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandTpall extends GUICommand{
    public CommandTpall(Main plugin) {
        super("tpall", plugin);
    }

    @Override
    public String getDescription() {
        return "Teleport all players to your location";
    }

    @Override
    public String getHelp() {
        return "/tpall";
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player){
            if(sender.hasPermission(getPermission())){
                Player player = (Player) sender;
                for(Player target : Bukkit.getOnlinePlayers()){
                    // Skips the caller by reference, so it is neither teleported onto itself nor
                    // sent the moved message.
                    if(target==player){
                        continue;
                    }
                    target.teleport(player);
                    target.sendMessage(Main.PLUGIN_NAME+"§eYou got teleported to §c"+player.getName());
                }
                player.sendMessage(Main.PLUGIN_NAME+"§eYou have teleported all players to you");
            }else{
                sender.sendMessage(Main.PLUGIN_NAME+NO_PERM);
            }
        }else{
            sender.sendMessage(Main.PLUGIN_NAME + CMD_ONLY_FOR_PLAYERS) ;
        }
        return true;
    }
}
