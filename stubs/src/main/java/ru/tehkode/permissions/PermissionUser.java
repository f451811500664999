// Stand-in for the PermissionsEx plug-in: a user (UUID identifier and name) with own permissions and groups.
package ru.tehkode.permissions;

import java.util.ArrayList;
import java.util.List;

public class PermissionUser extends PermissionEntity {
	private final PermissionManager manager;
	private final String identifier;
	private final List<PermissionGroup> groups = new ArrayList<>();

	PermissionUser(PermissionManager manager, String identifier, String name) {
		super(name);
		this.manager = manager;
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	/** Joins the group (made when absent). */
	public void addGroup(String groupName) {
		PermissionGroup group = manager.getGroup(groupName);
		if (!groups.contains(group)) groups.add(group);
	}

	public void removeGroup(PermissionGroup group) {
		groups.remove(group);
	}

	/** The names of the user's groups; a user in no group is in the default group. */
	public List<String> getGroupNames() {
		List<String> names = new ArrayList<>();
		for (PermissionGroup group : groups) names.add(group.getName());
		if (names.isEmpty()) names.add(manager.getDefaultGroup().getName());
		return names;
	}
}
