// Stand-in for the GroupManager plug-in: a group with its permissions and variables.
package org.anjocaido.groupmanager.data;

import java.util.ArrayList;
import java.util.List;

public class Group {
	private final String name;
	private final List<String> permissions = new ArrayList<>();
	private final GroupVariables variables = new GroupVariables();

	public Group(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Adds the permission unless the group has it already. */
	public void addPermission(String permission) {
		if (!permissions.contains(permission)) permissions.add(permission);
	}

	public boolean removePermission(String permission) {
		return permissions.remove(permission);
	}

	/** A copy of the permissions, in the order they were added. */
	public List<String> getPermissionList() {
		return new ArrayList<>(permissions);
	}

	public GroupVariables getVariables() {
		return variables;
	}
}
