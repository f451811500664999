/*
 * Hides players from everyone online and shows them again, tracking who is hidden in an in-memory
 * set. With no arguments the caller's state is toggled, and "on" or "off" sets it explicitly. A
 * second argument applies the mode to another online player under the ".others" permission. Each
 * change updates the set first, then calls hidePlayer or showPlayer for every online player. Only
 * players may use the command; the console is refused.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class CommandVanish extends GUICommand implements Listener {

    public CommandVanish(Main plugin) {
        super("vanish", plugin);
    }

    @Override
    public String getDescription() {
        return "Hide from all players on the server";
    }

    @Override
    public String getHelp() {
        return "/vanish [on/off] [player]";
    }

    /**
     * Holds the Player objects currently hidden, in memory only. Hiding is applied to the players
     * online at the moment of the change, so these calls do not reach anyone who joins later.
     */
    private Set<Player> vanished = new HashSet<>();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player){
            Player player = (Player) sender;
            if(args.length==0){
                if(player.hasPermission(getPermission())){
                    // Toggles first, then reads the set to pick the message, so the text always
                    // matches the new state.
                    toggleVanish(player);
                    if(vanished.contains(player)){
                        player.sendMessage(Main.PLUGIN_NAME+"§eYou are now §cvanished");
                    }else{
                        player.sendMessage(Main.PLUGIN_NAME+"§eYou are now §cvisible");
                    }
                }else{
                    sender.sendMessage(Main.PLUGIN_NAME+NO_PERM);
                }
            }else if(args.length==1){
                if(player.hasPermission(getPermission())){
                    // Calling equalsIgnoreCase on the literal means "ON" or "Off" also match.
                    if("on".equalsIgnoreCase(args[0])){
                        if(vanished.contains(player)){
                            player.sendMessage(Main.PLUGIN_NAME+"§eYou are already vanished");
                        }else{
                            vanished.add(player);
                            vanishPlayer(player);
                            player.sendMessage(Main.PLUGIN_NAME+"§eYou are now vanished");
                        }
                    }else if("off".equalsIgnoreCase(args[0])){
                        if(!vanished.contains(player)){
                            player.sendMessage(Main.PLUGIN_NAME+"§eYou are already visible");
                        }else{
                            vanished.remove(player);
                            unvanishPlayer(player);
                            player.sendMessage(Main.PLUGIN_NAME+"§eYou are now visible");
                        }
                    }else{
                        sender.sendMessage(Main.PLUGIN_NAME+getHelp());
                    }
                }else {
                    sender.sendMessage(Main.PLUGIN_NAME+NO_PERM);
                }
            }else if(args.length==2){
                if(player.hasPermission(getPermissionOthers())){
                    // The mode is args[0] and the player is args[1], matching "/vanish [on/off]
                    // [player]". Only online players are found.
                    Player target = Bukkit.getPlayer(args[1]);
                    if(target!=null){
                        if("on".equalsIgnoreCase(args[0])){
                            if(vanished.contains(target)){
                                player.sendMessage(Main.PLUGIN_NAME+"§c"+target.getName()+" §eis already vanished");
                            }else{
                                vanished.add(target);
                                vanishPlayer(target);
                                target.sendMessage(Main.PLUGIN_NAME+"§eYou are now vanished");
                                player.sendMessage(Main.PLUGIN_NAME+"§c"+target.getName()+" §eis now vanished");
                            }
                        }else if("off".equalsIgnoreCase(args[0])){
                            if(!vanished.contains(target)){
                                player.sendMessage(Main.PLUGIN_NAME+"§c"+target.getName()+" §eis already visible");
                            }else{
                                vanished.remove(target);
                                unvanishPlayer(target);
                                target.sendMessage(Main.PLUGIN_NAME+"§eYou are now visible");
                                player.sendMessage(Main.PLUGIN_NAME+"§c"+target.getName()+" §eis now visible");
                            }
                        }else{
                            sender.sendMessage(Main.PLUGIN_NAME+getHelp());
                        }
                    }else{
                        sender.sendMessage(Main.PLUGIN_NAME+notOnlineMessage(args[1]));
                    }
                }else {
                    player.sendMessage(Main.PLUGIN_NAME+NO_PERM);
                }
            }else{
                player.sendMessage(Main.PLUGIN_NAME+getHelp());
            }
        }else{
            sender.sendMessage(Main.PLUGIN_NAME+CMD_ONLY_FOR_PLAYERS);
        }
        return true;
    }

    /**
     * Loops over all online players, the player themself included, calling showPlayer.
     */
    private void unvanishPlayer(Player player) {
        for(Player target : Bukkit.getOnlinePlayers()){
            target.showPlayer(player);
        }
    }

    private void vanishPlayer(Player player) {
        for(Player target : Bukkit.getOnlinePlayers()){
            target.hidePlayer(player);
        }
    }

    /**
     * Flips set membership and visibility together. For example, a player not in the set is added
     * and hidden from everyone; a second call removes them and shows them again.
     */
    private void toggleVanish(Player player) {
        if(vanished.contains(player)){
            vanished.remove(player);
            unvanishPlayer(player);
        }else{
            vanished.add(player);
            vanishPlayer(player);
        }
    }
}
