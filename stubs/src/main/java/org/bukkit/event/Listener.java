// Stand-in for the Bukkit API: marker of a class holding @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
