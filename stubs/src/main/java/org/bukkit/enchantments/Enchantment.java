// Stand-in for the Bukkit API: the enchantments the plug-in names, one shared object per kind.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Enchantment {
	private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

	public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL");
	public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK");

	private final String name;

	private Enchantment(String name) {
		this.name = name;
		BY_NAME.put(name, this);
	}

	public String getName() {
		return name;
	}

	/** The enchantment with this name, or null. */
	public static Enchantment getByName(String name) {
		// Only DAMAGE_ALL and KNOCKBACK exist here, so other names give null, unlike Bukkit.
		return name == null ? null : BY_NAME.get(name);
	}

	@Override
	public String toString() {
		return "Enchantment[" + name + "]";
	}
}
