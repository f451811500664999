// Stand-in for the Bukkit API: an item's display name and lore; ItemStack hands out and takes copies.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * In Bukkit, ItemMeta is an interface got from an ItemStack.
 */
public class ItemMeta implements Cloneable {
	private String displayName;
	private List<String> lore;

	/** Null when no name is set. */
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		this.displayName = name;
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	/** A copy of the lore lines, or null when none is set. */
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	/** Null or an empty list removes the lore. */
	public void setLore(List<String> lore) {
		this.lore = (lore == null || lore.isEmpty()) ? null : new ArrayList<>(lore);
	}

	public boolean hasLore() {
		return lore != null;
	}

	@Override
	public ItemMeta clone() {
		ItemMeta copy = new ItemMeta();
		copy.displayName = displayName;
		copy.lore = lore == null ? null : new ArrayList<>(lore);
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ItemMeta)) return false;
		ItemMeta other = (ItemMeta) o;
		return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore);
	}

	@Override
	public String toString() {
		return "ItemMeta{name=" + displayName + ", lore=" + lore + "}";
	}
}
