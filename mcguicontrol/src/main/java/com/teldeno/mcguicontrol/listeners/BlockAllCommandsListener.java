/*
 * Blocks every player command while it is registered as a listener. blockAllCommands registers it,
 * stopBlockingAllCommands removes it, and a static flag records the state for all instances.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class BlockAllCommandsListener implements Listener {

    private final Main plugin;
    public static boolean BLOCKED_ALL_COMMANDS = false;

    public BlockAllCommandsListener(Main main) {
        this.plugin = main;
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // Cancels any command, this plugin's own included and for ops too. Console commands do not
        // raise this event.
        event.setCancelled(true);
        event.getPlayer().sendMessage(Main.PLUGIN_NAME + "§eAll commands are blocked by MCGUIControl (Can be disabled)");
    }

    public void blockAllCommands() {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        BLOCKED_ALL_COMMANDS = true;
    }

    public void stopBlockingAllCommands() {
        HandlerList.unregisterAll(this);
        BLOCKED_ALL_COMMANDS = false;
    }

    public boolean isBlockingAllCommands() {
        return BLOCKED_ALL_COMMANDS;
    }
}
