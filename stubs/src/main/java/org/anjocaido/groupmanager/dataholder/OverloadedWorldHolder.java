// Stand-in for the GroupManager plug-in: one world's users and groups; every world starts with the group "default".
package org.anjocaido.groupmanager.dataholder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.anjocaido.groupmanager.data.Group;
import org.anjocaido.groupmanager.data.User;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class OverloadedWorldHolder {
	public static final String DEFAULT_GROUP = "default";

	private final String name;
	/** By lower-cased name. */
	private final Map<String, Group> groups = new LinkedHashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();

	public OverloadedWorldHolder(String name) {
		this.name = name;
		createGroup(DEFAULT_GROUP);
	}

	public String getName() {
		return name;
	}

	/** The group (name compared ignoring case), or null. */
	public Group getGroup(String groupName) {
		return groupName == null ? null : groups.get(groupName.toLowerCase(Locale.ROOT));
	}

	/** The group with this name, made when absent. */
	public Group createGroup(String groupName) {
		return groups.computeIfAbsent(groupName.toLowerCase(Locale.ROOT), k -> new Group(groupName));
	}

	public Group getDefaultGroup() {
		return getGroup(DEFAULT_GROUP);
	}

	public Collection<Group> getGroupList() {
		return new ArrayList<>(groups.values());
	}

	/**
	 * The user whose UUID or last name is userId (ignoring case). An unknown one is made in the
	 * default group: an online player's UUID and name are taken from the server; otherwise the text
	 * serves as both.
	 */
	public User getUser(String userId) {
		for (User user : users.values()) {
			if (user.getUUID().equalsIgnoreCase(userId) || user.getLastName().equalsIgnoreCase(userId)) return user;
		}
		String uuid = userId;
		String lastName = userId;
		Player player = onlinePlayer(userId);
		if (player != null) {
			uuid = player.getUniqueId().toString();
			lastName = player.getName();
		}
		User user = new User(uuid, lastName, getDefaultGroup());
		users.put(uuid.toLowerCase(Locale.ROOT), user);
		return user;
	}

	public Collection<User> getUserList() {
		return new ArrayList<>(users.values());
	}

	/** The online player named or identified by the text, or null (also when no server runs). */
	private static Player onlinePlayer(String nameOrUuid) {
		try {
			try {
				return Bukkit.getPlayer(UUID.fromString(nameOrUuid));
			} catch (IllegalArgumentException notAUuid) {
				return Bukkit.getPlayer(nameOrUuid);
			}
		} catch (RuntimeException noServer) {
			return null;
		}
	}
}
