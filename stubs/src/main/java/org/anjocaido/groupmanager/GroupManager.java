// Stand-in for the GroupManager plug-in: keeps users, groups, permissions and group variables per world, in memory.
package org.anjocaido.groupmanager;

import org.anjocaido.groupmanager.dataholder.worlds.WorldsHolder;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The data lives as long as this object: disabling and enabling again (or reloadConfig, inherited)
 * keeps it.
 */
public class GroupManager extends JavaPlugin {
	private final WorldsHolder worldsHolder = new WorldsHolder();

	/** Makes the data of every loaded world; the first world becomes the default one. */
	@Override
	public void onEnable() {
		boolean first = true;
		for (World world : Bukkit.getWorlds()) {
			if (first) worldsHolder.setDefaultWorld(world.getName());
			first = false;
			worldsHolder.getWorldData(world.getName());
		}
	}

	public WorldsHolder getWorldsHolder() {
		return worldsHolder;
	}
}
