// Stand-in for the Bukkit API: the armour and held item of a living entity.
// A mob gets EntityEquipment.create(); a player's equipment is its PlayerInventory.
package org.bukkit.inventory;

public interface EntityEquipment {
	/** A fresh, empty equipment for a mob. */
	static EntityEquipment create() {
		return new MobEquipment();
	}

	/** The held stack; an AIR stack when the hand is empty. */
	ItemStack getItemInHand();

	void setItemInHand(ItemStack item);

	ItemStack getHelmet();

	void setHelmet(ItemStack item);

	ItemStack getChestplate();

	void setChestplate(ItemStack item);

	ItemStack getLeggings();

	void setLeggings(ItemStack item);

	ItemStack getBoots();

	void setBoots(ItemStack item);

	/** Boots, leggings, chestplate, helmet (null for an empty piece). */
	ItemStack[] getArmorContents();

	/** Boots, leggings, chestplate, helmet. */
	void setArmorContents(ItemStack[] items);
}
