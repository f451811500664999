// Stand-in for the Bukkit API: the visual effects the plug-in plays.
package org.bukkit;

public enum Effect {
	CLOUD,
	COLOURED_DUST,
	ENDER_SIGNAL,
	EXPLOSION,
	FLAME,
	FLYING_GLYPH,
	HEART,
	LAVA_POP,
	NOTE,
	SLIME,
	SNOWBALL_BREAK,
	SPELL,
	SPLASH
}
