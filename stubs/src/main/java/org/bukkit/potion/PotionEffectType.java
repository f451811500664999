// Stand-in for the Bukkit API: the potion effect types the plug-in names.
package org.bukkit.potion;

public final class PotionEffectType {
	/**
	 * Only SPEED is defined here; Bukkit has every type.
	 */
	public static final PotionEffectType SPEED = new PotionEffectType("SPEED");

	private final String name;

	private PotionEffectType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "PotionEffectType[" + name + "]";
	}
}
