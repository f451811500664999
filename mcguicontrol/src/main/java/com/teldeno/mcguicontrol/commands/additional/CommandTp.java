/*
 * Teleports players by name. With one argument the calling player moves to the named online
 * player; with two arguments, anyone holding the ".others" permission moves the first named player
 * to the second. Names are resolved through Bukkit.getPlayer, so only online players match. Every
 * path returns true, so the server never prints its own usage text. Permission names and shared
 * messages come from GUICommand.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandTp extends GUICommand {
    public CommandTp(Main plugin) {
        super("tp", plugin);
    }

    @Override
    public String getDescription() {
        return "Command to teleport to another player";
    }

    @Override
    public String getHelp() {
       return "/tp (player) [player_to]";
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The one-argument form needs a player sender because the sender itself is moved; a
        // console sending one argument gets the help line instead.
        if(args.length==1){
            if(sender instanceof  Player){
                if(sender.hasPermission(getPermission())){
                    Player player = (Player) sender;
                    Player to = Bukkit.getPlayer(args[0]);
                    if(to!=null){
                        player.teleport(to);
                        player.sendMessage(Main.PLUGIN_NAME+"§eYou teleported to §c"+to.getName());
                    }else{
                        player.sendMessage(Main.PLUGIN_NAME+notOnlineMessage(args[0]));
                    }
                }else{
                    sender.sendMessage(Main.PLUGIN_NAME+NO_PERM);
                }
            }else{
                sender.sendMessage(Main.PLUGIN_NAME+getHelp());
            }
        }else if(args.length==2){
            // The two-argument form does not need a player sender, so a console can move others,
            // but it checks the ".others" permission rather than the plain one.
            if(sender.hasPermission(getPermissionOthers())){
                Player from = Bukkit.getPlayer(args[0]);
                Player to = Bukkit.getPlayer(args[1]);
                if(from!=null){
                    if(to!=null){
                        from.teleport(to);
                        // Only the moved player is told; the sender gets no confirmation on
                        // success.
                        from.sendMessage(Main.PLUGIN_NAME +"§eYou teleported to §c"+to.getName());
                    }else{
                        sender.sendMessage(Main.PLUGIN_NAME+notOnlineMessage(args[1]));
                    }
                }else{
                    sender.sendMessage(Main.PLUGIN_NAME+notOnlineMessage(args[0]));
                }
            }else{
                sender.sendMessage(Main.PLUGIN_NAME+NO_PERM);
            }
        }else{
            sender.sendMessage(Main.PLUGIN_NAME+getHelp());
        }
        return true;
    }
}
