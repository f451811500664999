/*
 * Base for the plugin's commands: a Bukkit Command that is also its own CommandExecutor, so
 * execute, called by the command map, forwards to onCommand. Building one passes a
 * "commands.<name>" flag with false to the config manager and saves the config. isEnabled reads
 * that flag on every call, so a command can be switched on or off without being rebuilt.
 * Subclasses supply description and help text and reuse the permission names and messages defined
 * here.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public abstract class GUICommand extends Command implements CommandExecutor {

    private Main plugin;
    public String NO_PERM = "§4You have no permission for this command";
    public String CMD_ONLY_FOR_PLAYERS = "§4This command is only for players";

    public GUICommand(String name, Main plugin){
        super(name);
        this.plugin = plugin;
        plugin.configManager.checkPath("commands."+name,false);
        plugin.configManager.save();
    }
    public boolean addAlias(String alias){
        List<String> aliases = getAliases();
        // Edits the list from getAliases and writes it back. List.add returns true even when the
        // alias is already present, so duplicates can be added.
        boolean ret = aliases.add(alias);
        setAliases(aliases);
        return ret;
    }

    public boolean removeAlias(String alias){
        List<String> aliases = getAliases();
        boolean ret = aliases.remove(alias);
        setAliases(aliases);
        return ret;
    }

    /**
     * A value of -1 means no task id has been stored.
     */
    private int scheduled_task = -1;

    public int getScheduledTask(){
        return scheduled_task;
    }

    public void setScheduledTask(int id){
        this.scheduled_task = id;
    }
    public void setAliases(String... aliases){
        setAliases(Arrays.asList(aliases));
    }

    /**
     * What the server's command map calls: a command whose "commands.<name>" flag is off is
     * refused, any other goes on to onCommand.
     */
    @Override
    public boolean execute(CommandSender commandSender, String label, String[] args) {
        if (!isEnabled()) {
            commandSender.sendMessage(Main.PLUGIN_NAME + "§cThis command is disabled");
            return true;
        }
        return onCommand(commandSender, this, label, args);
    }

    public String getPermission(){
        // For example, "tp" gives "guicontrol.tp", and getPermissionOthers gives
        // "guicontrol.tp.others".
        return "guicontrol."+getName();
    }
    public String getPermissionOthers(){
        return getPermission()+".others";
    }
    public final boolean isEnabled(){
        return plugin.configManager.getBoolean("commands."+getName());
    }
    public abstract String getDescription();
    public abstract String getHelp();
    public String notOnlineMessage(String player){
        return "§c"+player+" §bis not online";
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GUICommand)) return false;

        GUICommand that = (GUICommand) o;

        // Equality and hashCode both use only the name, so two commands with the same name count
        // as one, for example in a set.
        return getName() != null ? getName().equals(that.getName()) : that.getName() == null;

    }

    @Override
    public int hashCode() {
        return getName() != null ? getName().hashCode() : 0;
    }
}
