// Stand-in for the PermissionsEx plug-in: what users and groups share: a name and permissions per world.
package ru.tehkode.permissions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A world of null or "" means all worlds (the global permissions). */
public abstract class PermissionEntity {
	private final String name;
	/** By world ("" = global). */
	private final Map<String, List<String>> permissions = new LinkedHashMap<>();

	protected PermissionEntity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	static String worldKey(String world) {
		return world == null ? "" : world;
	}

	/** The permissions of that world, then the global ones (only the global ones for null or ""). */
	public List<String> getPermissions(String world) {
		List<String> result = new ArrayList<>(permissions.getOrDefault(worldKey(world), List.of()));
		for (String permission : permissions.getOrDefault("", List.of())) {
			if (!result.contains(permission)) result.add(permission);
		}
		return result;
	}

	/** Adds a global permission. */
	public void addPermission(String permission) {
		addPermission(permission, null);
	}

	public void addPermission(String permission, String world) {
		List<String> list = permissions.computeIfAbsent(worldKey(world), k -> new ArrayList<>());
		if (!list.contains(permission)) list.add(permission);
	}

	/** Removes a global permission. */
	public void removePermission(String permission) {
		removePermission(permission, null);
	}

	public void removePermission(String permission, String world) {
		List<String> list = permissions.get(worldKey(world));
		if (list != null) list.remove(permission);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + name + ")";
	}
}
