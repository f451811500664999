// Stand-in for the Bukkit API: the server's plug-ins and event handlers.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    Plugin getPlugin(String name);

    Plugin[] getPlugins();

    /** Enables a loaded plug-in; does nothing if it is enabled already. */
    void enablePlugin(Plugin plugin);

    /** Calls onDisable, then drops the plug-in's event handlers and scheduled tasks; nothing if disabled. */
    void disablePlugin(Plugin plugin);

    /** Registers every @EventHandler method of the listener (one parameter, an Event type). */
    void registerEvents(Listener listener, Plugin plugin);

    /** Calls every handler whose parameter type the event is an instance of, LOWEST to MONITOR. */
    void callEvent(Event event);
}
