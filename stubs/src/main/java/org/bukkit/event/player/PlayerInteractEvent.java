// Stand-in for the Bukkit API: a player clicks into the air or on a block with the held item.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private final Action action;
    private final ItemStack item;
    private final Block clicked;
    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clicked) {
        super(player);
        this.action = action;
        this.item = item;
        this.clicked = clicked;
    }

    public Action getAction() { return action; }
    /**
     * Unlike Bukkit, no getClickedBlock getter here.
     */
    public ItemStack getItem() { return item; }
}
