// Stand-in for the Bukkit API: an inventory as an array of slots with a title.
// Construct with new Inventory(int size, String title); an empty slot holds null. Stacks put in are copied,
// getItem returns the stored stack itself (changing it changes the slot), and a full stack holds 64.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

/**
 * In Bukkit, Inventory is an interface.
 */
public class Inventory {
	public static final int MAX_STACK = 64;

	private final ItemStack[] slots;
	private final String title;

	public Inventory(int size, String title) {
		this.slots = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return slots.length;
	}

	public String getName() {
		return title;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int index) {
		return slots[index];
	}

	/** Null or AIR empties the slot; anything else is stored as a copy. */
	public void setItem(int index, ItemStack item) {
		slots[index] = isEmpty(item) ? null : item.clone();
	}

	/** A new array holding the stored stacks (null for empty slots). */
	public ItemStack[] getContents() {
		return Arrays.copyOf(slots, slots.length);
	}

	/**
	 * Puts each stack onto similar stacks first, then into empty slots; what does not fit comes back,
	 * keyed by the argument's index.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			ItemStack item = items[i];
			// Null stacks are skipped here; Bukkit's addItem throws IllegalArgumentException for a
			// null item.
			if (isEmpty(item)) continue;
			int left = item.getAmount();
			for (int s = 0; s < slots.length && left > 0; s++) {
				if (slots[s] != null && slots[s].isSimilar(item) && slots[s].getAmount() < MAX_STACK) {
					int moved = Math.min(left, MAX_STACK - slots[s].getAmount());
					slots[s].setAmount(slots[s].getAmount() + moved);
					left -= moved;
				}
			}
			for (int s = 0; s < slots.length && left > 0; s++) {
				if (slots[s] == null) {
					int moved = Math.min(left, MAX_STACK);
					ItemStack put = item.clone();
					put.setAmount(moved);
					slots[s] = put;
					left -= moved;
				}
			}
			if (left > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(left);
				leftover.put(i, rest);
			}
		}
		return leftover;
	}

	/**
	 * Takes each stack's amount away from the similar stacks (same material, meta and enchantments);
	 * what could not be taken comes back, keyed by the argument's index.
	 */
	public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			ItemStack item = items[i];
			if (item == null) continue;
			int left = item.getAmount();
			for (int s = 0; s < slots.length && left > 0; s++) {
				if (slots[s] != null && slots[s].isSimilar(item)) {
					int taken = Math.min(left, slots[s].getAmount());
					slots[s].setAmount(slots[s].getAmount() - taken);
					if (slots[s].getAmount() <= 0) slots[s] = null;
					left -= taken;
				}
			}
			if (left > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(left);
				leftover.put(i, rest);
			}
		}
		return leftover;
	}

	public boolean contains(Material material) {
		for (ItemStack item : slots) {
			if (item != null && item.getType() == material) return true;
		}
		return false;
	}

	/** True when the stacks of this material add up to at least amount. */
	public boolean contains(Material material, int amount) {
		if (amount <= 0) return true;
		int total = 0;
		for (ItemStack item : slots) {
			if (item != null && item.getType() == material) total += item.getAmount();
		}
		return total >= amount;
	}

	/** True when the stacks similar to item (material, meta and enchantments) add up to at least amount. */
	public boolean containsAtLeast(ItemStack item, int amount) {
		int total = 0;
		for (ItemStack stack : slots) {
			if (stack != null && stack.isSimilar(item)) total += stack.getAmount();
		}
		return total >= amount;
	}

	public void clear() {
		Arrays.fill(slots, null);
	}

	static boolean isEmpty(ItemStack item) {
		return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
	}
}
