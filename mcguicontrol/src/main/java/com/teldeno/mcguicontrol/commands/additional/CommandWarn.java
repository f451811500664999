/*
 * Keeps each player's warning reasons in warns.yml in the plugin folder, under the key
 * "<uuid>.warns", and treats a list that has reached three entries as a ban. The command resolves
 * a name to a UUID and passes the reason to warn. That method reloads the file, appends the
 * reason, broadcasts, kicks an online player at the limit, and saves. A login listener rejects
 * anyone whose list has reached the limit, so the ban lasts until warnings are removed. Each
 * method reloads the file from disk rather than holding it in memory.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class CommandWarn extends GUICommand implements Listener {
    /**
     * Reaching this count, not exceeding it, bans: the third warning triggers the ban branch.
     */
    private static final int MAXIMUM_WARNS = 3;
    private final Main plugin;
    private File warn_file;

    public CommandWarn(String name, Main plugin) {
        super(name, plugin);
        this.plugin = plugin;
        warn_file = new File(plugin.getDataFolder(), "warns.yml");
        // Created up front so later loads find a file.
        Utils.createFileIfDoesntExist(warn_file);
    }

    @Override
    public String getDescription() {
        return "Warn a player for a reason. A player is banned after "+MAXIMUM_WARNS+" warns";
    }

    @Override
    public String getHelp() {
        return "/warn (player) [reason]";
    }

    @EventHandler
    public void onJoin(PlayerLoginEvent event){
        UUID uuid = event.getPlayer().getUniqueId();
        List<String> warns = getWarns(uuid);
        // A player with no entry gets null, which is treated as having no warnings.
        if(warns!=null && warns.size()>=MAXIMUM_WARNS){
            event.setKickMessage(getBanMessage());
            event.setResult(PlayerLoginEvent.Result.KICK_BANNED);
        }
    }

    @SuppressWarnings("unchecked")
    public void warn(UUID uuid, String reason){
        String path = uuid+".warns";
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(warn_file);
        List<String> warns = (List<String>) cfg.getList(path,null);
        if(warns==null){
            // A fresh mutable list, so the first warning is stored as a one-element list.
            warns = new ArrayList<>(Arrays.asList(reason));
            cfg.set(path, warns);
        }else{
            warns.add(reason);
            cfg.set(path, warns);
        }
        OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
        // Worked example: two stored warnings plus this one gives size 3, so the ban broadcast and
        // kick run instead of the warning broadcast.
        if(warns.size()>=MAXIMUM_WARNS){
            Bukkit.broadcastMessage(Main.PLUGIN_NAME+"§c"+player.getName()+" §ehas been banned because he reached §c"+MAXIMUM_WARNS+" §ewarns");
            if(player.isOnline()){
                ((Player) player).kickPlayer(getBanMessage());
            }
        }else{
            Bukkit.broadcastMessage(Main.PLUGIN_NAME+player.getName()+ " has been warned! Reason: "+reason);
            Bukkit.broadcastMessage(Main.PLUGIN_NAME+"§eThis is §c"+player.getName()+"'s §c"+warns.size()+" §ewarning");
        }
        // Saved last, after the messages and any kick.
        saveWarnFile(cfg);
    }

    private void saveWarnFile(YamlConfiguration cfg) {
        try {
            cfg.save(warn_file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getBanMessage(){
        return Main.PLUGIN_NAME+"§eYou are banned because you reached §c"+MAXIMUM_WARNS+" §ewarns";
    }
    /**
     * The id is a zero-based position in the list, passed to List.remove(int), while showWarns
     * numbers entries from 1. For example, the entry shown as "2" is removed with id 1.
     */
    public void removeWarn(UUID uuid, int id){
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(warn_file);
        // Read through getWarns, which loads the file a second time; the changed list is then
        // written into this cfg before saving.
        List<String> warns = getWarns(uuid);
        warns.remove(id);
        cfg.set(uuid+".warns", warns);
        saveWarnFile(cfg);
    }

    public void removeAllWarns(UUID uuid){
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(warn_file);
        // Setting the path to null deletes the key, so getWarns returns null afterwards and login
        // is allowed again.
        cfg.set(uuid+".warns", null);
        saveWarnFile(cfg);
    }
    @SuppressWarnings("unchecked")
    public List<String> getWarns(UUID uuid){
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(warn_file);
        return (List<String>) cfg.getList(uuid+".warns");
    }

    public String getReason(UUID uuid, int id){
        List<String> warns = getWarns(uuid);
        // Uses the same zero-based index as removeWarn.
        return warns.get(id);
    }

    public void showWarns(CommandSender sender, UUID uuid){
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
        sender.sendMessage(Main.PLUGIN_NAME+"§eWarns of player §b"+offlinePlayer.getName());
        List<String> warns = getWarns(uuid);
        // The header is sent even when the player has no warnings.
        if(warns==null){
            return;
        }
        for(int i = 0; i < warns.size(); i++){
            sender.sendMessage("§c"+(i+1)+"§e"+warns.get(i));
        }
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if(commandSender.hasPermission(getPermission())){
            if(args.length>=1){
                // Looked up by name, so a player who is offline can be warned too.
                OfflinePlayer player = Bukkit.getOfflinePlayer(args[0]);
                String reason = "";
                // Joins every argument after the name, each followed by a space. For example,
                // "/warn Bob spam chat" stores "spam chat ", and a bare name stores an empty
                // reason.
                for(int i = 1; i < args.length; i++){
                    reason += args[i] + " ";
                }
                warn(player.getUniqueId(), reason);
            }else{
                commandSender.sendMessage(Main.PLUGIN_NAME+getHelp());
            }
        }else{
            commandSender.sendMessage(Main.PLUGIN_NAME+NO_PERM);
        }
        return true;
    }
}
