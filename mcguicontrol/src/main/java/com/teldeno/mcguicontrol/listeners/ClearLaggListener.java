/*
 * Reduces server load in two ways. clearAllDrops deletes arrows and dropped items in every loaded
 * world and reports the counts. Once startAntiLaggListeners registers this listener, its handlers
 * cancel all block spreading, physics updates and burning until stopAntiLaggListeners unregisters
 * it.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockSpreadEvent;

public class ClearLaggListener implements Listener {

    private final Main plugin;

    public ClearLaggListener(Main main) {
        this.plugin = main;
    }

    @EventHandler
    public void onBlockSpread(BlockSpreadEvent event)
    {
        // Cancels every spread, such as grass or mushrooms, not only costly ones.
        event.setCancelled(true);
    }

    @EventHandler
    public void onBlockPhysics(BlockPhysicsEvent event) {
        // Cancels every physics update, whatever block caused it.
        event.setCancelled(true);
    }

    @EventHandler
    public void onBlockBurn(BlockBurnEvent event) {
        event.setCancelled(true);
    }

    public String clearAllDrops() {
        StringBuilder sb = new StringBuilder();

        for (World world : Bukkit.getWorlds()) {
            // The count restarts for each world, giving one line per world, such as "Removed in
            // world nether 3 Entities" followed by a newline.
            int removed = 0;
            for (Entity entity : world.getEntities()) {
                // Arrows and dropped items are removed.
                if (entity instanceof Arrow || entity instanceof Item) {
                    entity.remove();
                    removed++;
                }
            }

            sb.append("Removed in world ").append(world.getName()).append(" ").append(removed).append(" Entities\n");
        }

        return sb.toString();
    }

    public void startAntiLaggListeners() {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void stopAntiLaggListeners() {
        HandlerList.unregisterAll(this);
    }
}
