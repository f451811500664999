package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;

import java.nio.charset.StandardCharsets;

import org.anjocaido.groupmanager.data.Group;
import org.anjocaido.groupmanager.data.User;
import org.anjocaido.groupmanager.dataholder.OverloadedWorldHolder;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Stable numbers for the HTTP player list: the same name (or rank) gives the same number on every
 * run. The rank is the GroupManager group when Main hooked GroupManager, else the empty rank.
 */
public class PlayerNameHashes {

	/**
	 * The standard 64-bit FNV-1a offset basis and prime; changing either changes every number the
	 * list shows.
	 */
	private static final long FNV_OFFSET = 0xcbf29ce484222325L;
	private static final long FNV_PRIME = 0x100000001b3L;

	public static long getNameHash(String name) {
		return hash(name);
	}

	public static long getRankHash(String name) {
		return hash(getRank(name));
	}

	/**
	 * The player's group in the world they are in (the first world when they are offline), or ""
	 * when GroupManager is not hooked or knows no such user.
	 */
	private static String getRank(String name) {
		// Found by plugin name, so under any other name every rank is the empty rank.
		Plugin plugin = Bukkit.getPluginManager().getPlugin("MCGUIControlPlugin");
		if (name == null || !(plugin instanceof Main) || ((Main) plugin).groupManager == null) {
			return "";
		}
		Player player = Bukkit.getPlayer(name);
		// Offline players are looked up in the first loaded world; with no worlds the rank is
		// empty.
		World world = player != null ? player.getWorld() : (Bukkit.getWorlds().isEmpty() ? null : Bukkit.getWorlds().get(0));
		if (world == null) {
			return "";
		}
		OverloadedWorldHolder holder = ((Main) plugin).groupManager.getWorldsHolder().getWorldData(world.getName());
		User user = holder == null ? null : holder.getUser(name);
		Group group = user == null ? null : user.getGroup();
		return group == null || group.getName() == null ? "" : group.getName();
	}

	/**
	 * 64-bit FNV-1a over the UTF-8 bytes; null hashes like the empty string.
	 */
	private static long hash(String str) {
		long hash = FNV_OFFSET;
		if (str == null) {
			return hash;
		}
		for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
			// The mask keeps bytes above 127 as 128 to 255 instead of sign-extending them to a
			// negative long.
			hash ^= (b & 0xff);
			// The product wraps modulo 2^64, which the hash relies on.
			hash *= FNV_PRIME;
		}
		return hash;
	}
}
