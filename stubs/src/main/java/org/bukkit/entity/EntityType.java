// Stand-in for the Bukkit API: the entity types the plug-in names, plus those the stand-in server creates.
package org.bukkit.entity;

/**
 * Only these six types exist here; Bukkit defines every entity type.
 */
public enum EntityType {
	ARROW,
	CREEPER,
	EGG,
	PLAYER,
	SNOWBALL,
	ZOMBIE
}
