// Stand-in for the PermissionsEx plug-in: a group with permissions, prefix and suffix per world.
package ru.tehkode.permissions;

import java.util.HashMap;
import java.util.Map;

/** A prefix or suffix set for world null or "" is the global one. */
public class PermissionGroup extends PermissionEntity {
	private final Map<String, String> prefixes = new HashMap<>();
	private final Map<String, String> suffixes = new HashMap<>();

	PermissionGroup(String name) {
		super(name);
	}

	/** The global prefix, "" when none is set. */
	public String getPrefix() {
		return prefixes.getOrDefault("", "");
	}

	/** Sets the prefix of the world; a null prefix removes it. */
	public void setPrefix(String prefix, String world) {
		if (prefix == null) prefixes.remove(worldKey(world));
		else prefixes.put(worldKey(world), prefix);
	}

	/** The global suffix, "" when none is set. */
	public String getSuffix() {
		return suffixes.getOrDefault("", "");
	}

	/** Sets the suffix of the world; a null suffix removes it. */
	public void setSuffix(String suffix, String world) {
		if (suffix == null) suffixes.remove(worldKey(world));
		else suffixes.put(worldKey(world), suffix);
	}
}
