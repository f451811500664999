// Stand-in for the Bukkit API: a player picks up an item stack.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class PlayerPickupItemEvent extends PlayerEvent implements Cancellable {
    private final ItemStack item;
    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public PlayerPickupItemEvent(Player player, ItemStack item) {
        super(player);
        this.item = item;
    }

    /**
     * Bukkit's event gives the Item entity through getItem, not a stack.
     */
    public ItemStack getItemStack() { return item; }
}
