// Stand-in for the Bukkit API: a human (a player): game mode, inventory, open windows.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {
    GameMode getGameMode();

    void setGameMode(GameMode mode);

    PlayerInventory getInventory();

    ItemStack getItemInHand();

    void setItemInHand(ItemStack item);

    /** The window the player looks at; their own inventory when none is open. */
    InventoryView getOpenInventory();

    InventoryView openInventory(Inventory inventory);

    InventoryView openWorkbench(Location location, boolean force);

    void closeInventory();
}
