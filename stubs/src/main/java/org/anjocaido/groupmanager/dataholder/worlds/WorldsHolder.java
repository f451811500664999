// Stand-in for the GroupManager plug-in: the data of every world, made when a world is first asked for.
package org.anjocaido.groupmanager.dataholder.worlds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.anjocaido.groupmanager.dataholder.OverloadedWorldHolder;

public class WorldsHolder {
	/** By lower-cased world name. */
	private final Map<String, OverloadedWorldHolder> worlds = new LinkedHashMap<>();
	private String defaultWorld = "world";

	/** The world that a null name stands for. */
	public void setDefaultWorld(String name) {
		defaultWorld = name;
	}

	/** The data of the world (names compare ignoring case; null is the default world), made when absent. */
	public OverloadedWorldHolder getWorldData(String worldName) {
		String name = worldName == null ? defaultWorld : worldName;
		return worlds.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new OverloadedWorldHolder(name));
	}

	public ArrayList<OverloadedWorldHolder> allWorldsDataList() {
		return new ArrayList<>(worlds.values());
	}
}
