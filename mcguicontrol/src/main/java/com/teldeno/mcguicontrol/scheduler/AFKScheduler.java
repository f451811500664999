/*
 * Flags idle players by sampling each online player's block position on a repeating synchronous
 * task and announcing when it has not changed since the previous sample. The task adds players to
 * afk_list and skips them while they stay listed. The move handler removes them and announces
 * their return. lastLocations is written only when a player has no entry yet or has changed block,
 * so each comparison is against the last position that differed.
 */
package com.teldeno.mcguicontrol.scheduler;

import com.teldeno.mcguicontrol.main.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class AFKScheduler implements Listener {

    private Main plugin;
    private Map<Player, Location> lastLocations = new HashMap<>();
    private List<Player> afk_list = new ArrayList<>();
    int interval;

    public AFKScheduler(Main plugin) {
        this.plugin = plugin;
        // Seconds between samples. It is read once here, so a later afk.time change needs a new
        // instance.
        this.interval = plugin.configManager.getAFKTime();
        startScheduler();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    private void startScheduler() {
        plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (afk_list.contains(player))
                        continue;
                    if (lastLocations.containsKey(player)) {
                        Location loc = player.getLocation();
                        Location last_location = lastLocations.get(player);
                        // Only whole-block coordinates are compared, so turning or shuffling
                        // inside one block counts as idle. With afk.time 300 the samples are 6000
                        // ticks apart, so a player who stops moving is flagged at the first or
                        // second sample afterwards, five to ten minutes later.
                        if (loc.getBlockX() == last_location.getBlockX() &&
                                loc.getBlockY() == last_location.getBlockY() &&
                                loc.getBlockZ() == last_location.getBlockZ()) {
                            String message = plugin.configManager.getAFKMessage().replace("$player$", player.getName());
                            // A configured message whose text is exactly null is not broadcast.
                            if (!"null".equals(message)) {
                                Bukkit.broadcastMessage(message);
                            }
                            afk_list.add(player);
                        } else {
                            lastLocations.put(player, player.getLocation());
                        }
                    } else {
                        lastLocations.put(player, player.getLocation());
                    }
                }
            }
        }, 0, interval * 20);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (afk_list.isEmpty())
            return;
        if (afk_list.contains(event.getPlayer())) {
            afk_list.remove(event.getPlayer());
            String message = plugin.configManager.getBackFromAFKMessage().replace("$player$", event.getPlayer().getName());
            if (!"null".equals(message)) {
                Bukkit.broadcastMessage(message);
            }
        }
    }
}
