// Stand-in for the Bukkit API: what a player sees with an inventory open: a top inventory over the player's own.
// Construct with new InventoryView(Inventory top, Inventory bottom); raw slots 0..top size-1 are the top
// inventory's, the next ones the bottom's; -999 (outside the window) holds nothing.
package org.bukkit.inventory;

public class InventoryView {
	public static final int OUTSIDE = -999;

	private final Inventory top;
	private final Inventory bottom;

	public InventoryView(Inventory top, Inventory bottom) {
		this.top = top;
		this.bottom = bottom;
	}

	public Inventory getTopInventory() {
		return top;
	}

	public Inventory getBottomInventory() {
		return bottom;
	}

	public String getTitle() {
		return top.getTitle();
	}

	/** The inventory a raw slot belongs to, or null for OUTSIDE. */
	public Inventory getInventory(int rawSlot) {
		if (rawSlot == OUTSIDE) return null;
		return rawSlot < top.getSize() ? top : bottom;
	}

	/** The slot index inside getInventory(rawSlot). */
	public int convertSlot(int rawSlot) {
		return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
	}

	public ItemStack getItem(int rawSlot) {
		Inventory inventory = getInventory(rawSlot);
		return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
	}

	public void setItem(int rawSlot, ItemStack item) {
		Inventory inventory = getInventory(rawSlot);
		if (inventory != null) inventory.setItem(convertSlot(rawSlot), item);
	}
}
