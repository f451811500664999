// Stand-in for the Bukkit API: a player's inventory: 36 slots (the held item is slot 0) and four armour pieces.
// Construct with new PlayerInventory(); it is also the player's EntityEquipment. Its title is "container.inventory".
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory implements EntityEquipment {
	private final MobEquipment armor = new MobEquipment();
	/** The slot of the held item. */
	private static final int HELD_SLOT = 0;

	public PlayerInventory() {
		super(36, "container.inventory");
	}

	@Override
	public ItemStack getItemInHand() {
		// Always slot 0 here; Bukkit uses the selected hotbar slot (getHeldItemSlot).
		ItemStack item = getItem(HELD_SLOT);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	@Override
	public void setItemInHand(ItemStack item) {
		setItem(HELD_SLOT, item);
	}

	@Override
	public ItemStack getHelmet() {
		return armor.getHelmet();
	}

	@Override
	public void setHelmet(ItemStack item) {
		armor.setHelmet(item);
	}

	@Override
	public ItemStack getChestplate() {
		return armor.getChestplate();
	}

	@Override
	public void setChestplate(ItemStack item) {
		armor.setChestplate(item);
	}

	@Override
	public ItemStack getLeggings() {
		return armor.getLeggings();
	}

	@Override
	public void setLeggings(ItemStack item) {
		armor.setLeggings(item);
	}

	@Override
	public ItemStack getBoots() {
		return armor.getBoots();
	}

	@Override
	public void setBoots(ItemStack item) {
		armor.setBoots(item);
	}

	@Override
	public ItemStack[] getArmorContents() {
		return armor.getArmorContents();
	}

	@Override
	public void setArmorContents(ItemStack[] items) {
		armor.setArmorContents(items);
	}

	/** Empties the slots and the armour. */
	@Override
	public void clear() {
		super.clear();
		armor.setArmorContents(null);
	}
}
