// Stand-in for the Bukkit API: a player clicks a slot of the window they have open (raw slot -999: outside it).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final int rawSlot;
    private final HumanEntity who;
    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public InventoryClickEvent(InventoryView view, int rawSlot, HumanEntity who) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.who = who;
    }

    public HumanEntity getWhoClicked() { return who; }

    /** The slot index inside the clicked inventory. */
    public int getSlot() { return rawSlot == InventoryView.OUTSIDE ? rawSlot : view.convertSlot(rawSlot); }

    /** The inventory the slot belongs to; null outside the window. */
    public Inventory getClickedInventory() { return view.getInventory(rawSlot); }

    /** The top inventory of the window. */
    public Inventory getInventory() { return view.getTopInventory(); }

    /** The stack in the clicked slot, or null. */
    public ItemStack getCurrentItem() { return view.getItem(rawSlot); }
}
