// Stand-in for the Bukkit API: what may own an inventory (the plug-in always passes null).
package org.bukkit.inventory;

/**
 * Bukkit requires getInventory().
 */
public interface InventoryHolder {
}
