// Stand-in for the Bukkit API: a stack of one material with an amount, a meta (name, lore) and enchantments.
// Constructors: new ItemStack(Material), new ItemStack(Material, int amount), new ItemStack(ItemStack) (a copy).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	/** Value of the "==" key that marks a serialized stack in a YAML file. */
	public static final String SERIAL_TYPE = "org.bukkit.inventory.ItemStack";

	private Material type;
	private int amount;
	private ItemMeta meta = new ItemMeta();
	private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = Objects.requireNonNull(type, "type");
		this.amount = amount;
	}

	public ItemStack(ItemStack other) {
		this(other.type, other.amount);
		this.meta = other.meta.clone();
		this.enchantments = new LinkedHashMap<>(other.enchantments);
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** A copy of the meta: change it and hand it back with setItemMeta. */
	public ItemMeta getItemMeta() {
		return meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? new ItemMeta() : meta.clone();
		return true;
	}

	/** True when a display name or lore is set. */
	public boolean hasItemMeta() {
		return meta.hasDisplayName() || meta.hasLore();
	}

	/** Adds the enchantment at any level, with no check of material or level. */
	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment, level);
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return Collections.unmodifiableMap(new LinkedHashMap<>(enchantments));
	}

	/** Same material, meta and enchantments; the amount is not compared. */
	public boolean isSimilar(ItemStack other) {
		if (other == null) return false;
		if (other == this) return true;
		return type == other.type && meta.equals(other.meta) && enchantments.equals(other.enchantments);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemStack)) return false;
		ItemStack other = (ItemStack) o;
		return amount == other.amount && isSimilar(other);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, meta, enchantments);
	}

	@Override
	public ItemStack clone() {
		return new ItemStack(this);
	}

	/** The stack as plain YAML data, marked with "==": SERIAL_TYPE. */
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		// Bukkit's serialize leaves out "=="; its YAML writer adds that key.
		map.put("==", SERIAL_TYPE);
		map.put("type", type.name());
		if (amount != 1) map.put("amount", amount);
		if (hasItemMeta()) {
			Map<String, Object> m = new LinkedHashMap<>();
			if (meta.hasDisplayName()) m.put("display-name", meta.getDisplayName());
			if (meta.hasLore()) m.put("lore", meta.getLore());
			map.put("meta", m);
		}
		if (!enchantments.isEmpty()) {
			Map<String, Object> e = new LinkedHashMap<>();
			for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
				e.put(entry.getKey().getName(), entry.getValue());
			}
			map.put("enchantments", e);
		}
		return map;
	}

	/** The reverse of serialize; unknown enchantment names are skipped. */
	public static ItemStack deserialize(Map<String, Object> map) {
		Material type = Material.valueOf(String.valueOf(map.get("type")));
		Object amount = map.get("amount");
		ItemStack item = new ItemStack(type, amount instanceof Number ? ((Number) amount).intValue() : 1);
		if (map.get("meta") instanceof Map) {
			Map<?, ?> m = (Map<?, ?>) map.get("meta");
			if (m.get("display-name") != null) item.meta.setDisplayName(String.valueOf(m.get("display-name")));
			if (m.get("lore") instanceof List) {
				List<String> lore = new ArrayList<>();
				for (Object line : (List<?>) m.get("lore")) lore.add(String.valueOf(line));
				item.meta.setLore(lore);
			}
		}
		if (map.get("enchantments") instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("enchantments")).entrySet()) {
				Enchantment enchantment = Enchantment.getByName(String.valueOf(entry.getKey()));
				if (enchantment != null && entry.getValue() instanceof Number) {
					item.enchantments.put(enchantment, ((Number) entry.getValue()).intValue());
				}
			}
		}
		return item;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("ItemStack{").append(type).append(" x ").append(amount);
		if (hasItemMeta()) s.append(", ").append(meta);
		if (!enchantments.isEmpty()) {
			s.append(", enchantments=");
			List<String> parts = new ArrayList<>();
			for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
				parts.add(entry.getKey().getName() + "=" + entry.getValue());
			}
			s.append(parts);
		}
		return s.append('}').toString();
	}
}
