package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Cancels a player's command whose name is in the set of blocked commands. The set is kept in
 * blockedCommands.yml; names are stored without the slash and in lower case.
 */
public class BlockedCommandListener implements Listener {

    private File file;
    /**
     * Changed by the HTTP handler's threads while the main thread reads it, hence the concurrent
     * set.
     */
    private Set<String> commands = ConcurrentHashMap.newKeySet();

    /**
     * The set starts empty; load() has to be called before any stored names apply.
     */
    public BlockedCommandListener(Main main) {
        file = new File(Main.dir, "blockedCommands.yml");
        Utils.createFileIfDoesntExist(file);
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // The command name is the first word of the message, without its slash.
        String name = toCommandName(event.getMessage().split(" ")[0]);
        // For example, "/Ban Steve" gives "ban". "/minecraft:ban" gives "minecraft:ban", which an
        // entry "ban" does not match.
        if (commands.contains(name)) {
            // Ops are blocked as well; only the console can still run the command.
            event.setCancelled(true);
            event.getPlayer().sendMessage(Main.PLUGIN_NAME + "§eThe command §c/" + name + " §eis blocked by MCGUIControl");
        }
    }

    private String toCommandName(String command) {
        // Only one leading slash is removed, so "//ban" becomes "/ban".
        return command.replaceFirst("^/", "").toLowerCase();
    }

    /**
     * Replaces the set with the names stored in the file.
     */
    @SuppressWarnings("unchecked")
    public void load() {
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        // Entries go in as stored, without toCommandName, so a name written in upper case in the
        // file never matches.
        List<String> list = (List<String>) cfg.getList("commands");
        commands.clear();
        if (list != null) {
            commands.addAll(list);
        }
    }

    public void writeToFile() {
        // The file is read first, so that other keys in it survive; only "commands" is
        // overwritten.
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        cfg.set("commands", new ArrayList<String>(commands));
        try {
            cfg.save(file);
        } catch (IOException e) {
            // A failed save is only printed, and the set in memory keeps the change.
            e.printStackTrace();
        }
    }

    public void addCommand(String command) {
        commands.add(toCommandName(command));
    }

    public void removeCommand(String command) {
        commands.remove(toCommandName(command));
    }

    /**
     * Returns the live set, not a copy; changes made through it take effect at once.
     */
    public Set<String> getCommands() {
        return commands;
    }
}
