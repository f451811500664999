// Stand-in for the Bukkit API: a command declared in a plug-in's plugin.yml, run by its executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public Plugin getPlugin() { return owner; }


    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /** Hands on to the executor; a false result sends the usage back to the sender. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit throws CommandException here; this stub messages the sender and returns false.
        if (!owner.isEnabled()) {
            sender.sendMessage("Cannot execute command '" + label + "' in plugin " + owner.getName()
                    + " - plugin is disabled.");
            return false;
        }
        if (getPermission() != null && !sender.hasPermission(getPermission())) {
            sender.sendMessage("§cI'm sorry, but you do not have permission to perform this command.");
            return true;
        }
        if (executor == null) {
            return false;
        }
        boolean ok = executor.onCommand(sender, this, label, args);
        if (!ok && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return ok;
    }
}
