// Stand-in for the Bukkit API: the equipment of a mob (armour pieces and a held item), from EntityEquipment.create().
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * This stub lacks the drop-chance getters and setters of Bukkit's EntityEquipment.
 */
class MobEquipment implements EntityEquipment {
	/** Boots, leggings, chestplate, helmet. */
	private final ItemStack[] armor = new ItemStack[4];
	private ItemStack hand;

	private static ItemStack store(ItemStack item) {
		return Inventory.isEmpty(item) ? null : item.clone();
	}

	@Override
	public ItemStack getItemInHand() {
		return hand == null ? new ItemStack(Material.AIR) : hand;
	}

	@Override
	public void setItemInHand(ItemStack item) {
		hand = store(item);
	}

	@Override
	public ItemStack getHelmet() {
		return armor[3];
	}

	@Override
	public void setHelmet(ItemStack item) {
		armor[3] = store(item);
	}

	@Override
	public ItemStack getChestplate() {
		return armor[2];
	}

	@Override
	public void setChestplate(ItemStack item) {
		armor[2] = store(item);
	}

	@Override
	public ItemStack getLeggings() {
		return armor[1];
	}

	@Override
	public void setLeggings(ItemStack item) {
		armor[1] = store(item);
	}

	@Override
	public ItemStack getBoots() {
		return armor[0];
	}

	@Override
	public void setBoots(ItemStack item) {
		armor[0] = store(item);
	}

	@Override
	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	@Override
	public void setArmorContents(ItemStack[] items) {
		for (int i = 0; i < armor.length; i++) {
			armor[i] = (items != null && i < items.length) ? store(items[i]) : null;
		}
	}
}
