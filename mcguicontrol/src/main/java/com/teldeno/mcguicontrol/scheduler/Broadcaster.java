/*
 * Rotates through a list of chat messages kept in broadcaster.yml, broadcasting one per period on
 * a repeating synchronous task. startScheduler cancels any running task, reloads the list and
 * interval from the YAML and starts a new task. setInterval saves the new value and calls it, so
 * the change applies at once. Callers edit the list they get from getMessages and write it back
 * with saveMessages.
 */
package com.teldeno.mcguicontrol.scheduler;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

public class Broadcaster {

    private Main plugin;
    private File file;
    private final String PATH = "messages";
    private YamlConfiguration cfg;

    private int id;
    private List<String> messages;
    private int curr_idx;

    public Broadcaster(Main plugin) {
        this.plugin = plugin;
        // load cfgs
        file = new File(plugin.getDataFolder(), "broadcaster.yml");
        boolean created = Utils.createFileIfDoesntExist(file);
        cfg = YamlConfiguration.loadConfiguration(file);
        if (created) {
            // A new file starts disabled, with interval -1, and holds one sample message.
            cfg.set("interval", -1);
            cfg.set(PATH, new ArrayList<>(Arrays.asList("Test Message")));
            save();
        }
        startScheduler();
    }

    @SuppressWarnings("unchecked")
    public void startScheduler() {
        stopScheduler();
        messages = (List<String>) cfg.getList(PATH);
        if (messages == null || messages.size() <= 0)
            return;
        curr_idx = 0;
        int interval = cfg.getInt("interval");
        if (interval == -1)
            return;
        // schedule the repeating broadcast task
        id = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            @Override
            public void run() {
                try {
                    Bukkit.broadcastMessage(messages.get(curr_idx).replaceAll("&", "§"));
                    // Advances and wraps, so with three messages the index goes 0, 1, 2, 0. The
                    // catch also restarts at 0 when the list has shrunk below the current index.
                    if (messages.size() - 1 >= curr_idx + 1)
                        curr_idx += 1;
                    else
                        curr_idx = 0;
                } catch (IndexOutOfBoundsException exception) {
                    curr_idx = 0;
                }
            }
        }, interval * 20, interval * 20);
    }

    public void stopScheduler() {
        if (id == 0 || id == -1)
            return;
        Bukkit.getServer().getScheduler().cancelTask(id);
        id = 0;
    }

    private void save() {
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<String> getMessages() {
        return messages;
    }

    public void saveMessages() {
        cfg.set(PATH, messages);
        save();
    }

    public void setInterval(int interval) {
        cfg.set("interval", interval);
        save();
        startScheduler();
    }

    public int getInterval() {
        return cfg.getInt("interval");
    }

}
