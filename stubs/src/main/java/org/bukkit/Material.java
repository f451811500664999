// Stand-in for the Bukkit API: the item and block materials the plug-in names.
package org.bukkit;

public enum Material {
	AIR,
	ANVIL,
	APPLE,
	ARROW,
	BED,
	BLAZE_ROD,
	BONE,
	BOW,
	BUCKET,
	CARROT,
	DIAMOND_AXE,
	DIAMOND_BOOTS,
	DIAMOND_CHESTPLATE,
	DIAMOND_HELMET,
	DIAMOND_LEGGINGS,
	DIAMOND_PICKAXE,
	DIAMOND_SWORD,
	EXP_BOTTLE,
	GLASS,
	GOLD_HOE,
	NOTE_BLOCK,
	SLIME_BALL,
	SNOW_BALL,
	STICK,
	STONE_HOE,
	TNT
}
