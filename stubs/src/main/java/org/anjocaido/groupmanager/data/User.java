// Stand-in for the GroupManager plug-in: a user with a main group and own permissions.
package org.anjocaido.groupmanager.data;

import java.util.ArrayList;
import java.util.List;

public class User {
	private final String uuid;
	private final String lastName;
	private final Group group;
	private final List<String> permissions = new ArrayList<>();

	public User(String uuid, String lastName, Group group) {
		this.uuid = uuid;
		this.lastName = lastName;
		this.group = group;
	}

	public String getUUID() {
		return uuid;
	}

	public String getLastName() {
		return lastName;
	}

	public Group getGroup() {
		return group;
	}

	/** Adds the permission unless the user has it already. */
	public void addPermission(String permission) {
		if (!permissions.contains(permission)) permissions.add(permission);
	}

	public boolean removePermission(String permission) {
		return permissions.remove(permission);
	}

	/** A copy of the user's own permissions (not the group's), in the order they were added. */
	public List<String> getPermissionList() {
		return new ArrayList<>(permissions);
	}
}
