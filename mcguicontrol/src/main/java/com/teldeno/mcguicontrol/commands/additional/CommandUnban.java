/*
 * Lifts a ban stored through the plugin's ban DAO for one player named on the command line. The
 * name is turned into an OfflinePlayer, so players who are not online can be unbanned. The DAO is
 * asked whether the UUID is banned before the ban is removed. Database failures are printed to the
 * log and reported to the sender.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.mysql.ban.BanIDAO;
import com.teldeno.mcguicontrol.mysql.ban.exceptions.PlayerIsNotBannedException;

import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CommandUnban extends GUICommand {
    private Main plugin;
    private BanIDAO dao;

    public CommandUnban(Main plugin) {
        super("unban", plugin);
        this.plugin = plugin;
        // The DAO is taken once here, so the plugin must have created it before this command is
        // built.
        dao = plugin.getBanDAO();
    }

    @Override
    public String getDescription() {
        return "Unban a banned player";
    }

    @Override
    public String getHelp() {
        return "/unban (player)";
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender.hasPermission(getPermission())){
            if(args.length==1){
                OfflinePlayer player = Bukkit.getOfflinePlayer(args[0]);
                try {
                    if(dao.isPlayerBanned(player.getUniqueId())){
                        dao.removeBannedUser(player.getUniqueId());
                        sender.sendMessage(Main.PLUGIN_NAME+"§bYou have unbanned §e"+player.getName());
                    }else{
                        sender.sendMessage(Main.PLUGIN_NAME+"§e"+player.getName()+" §bis not banned");
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    sender.sendMessage(Main.PLUGIN_NAME + "§cDatabase error: " + e.getMessage());
                } catch (PlayerIsNotBannedException e) {
                    sender.sendMessage(Main.PLUGIN_NAME+"§eThe player §c"+player.getName()+" §eis not banned");
                }
            }else{
                // The usage text is written inline here rather than taken from getHelp.
                sender.sendMessage(Main.PLUGIN_NAME+"§e/unban (player)");
            }
        }else{
            sender.sendMessage(Main.PLUGIN_NAME+NO_PERM);
        }
        return true;
    }
}
