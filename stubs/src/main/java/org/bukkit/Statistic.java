// Stand-in for the Bukkit API: the player statistics the plug-in reads.
package org.bukkit;

public enum Statistic {
	CHEST_OPENED,
	DAMAGE_DEALT,
	DAMAGE_TAKEN,
	DEATHS,
	ENDERCHEST_OPENED,
	FISH_CAUGHT,
	ITEM_ENCHANTED,
	JUMP,
	LEAVE_GAME,
	MOB_KILLS,
	PLAYER_KILLS,
	TIME_SINCE_DEATH
}
