// Stand-in for the PermissionsEx plug-in: all users and groups; it starts with the group "default".
package ru.tehkode.permissions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PermissionManager {
	public static final String DEFAULT_GROUP = "default";

	/** By lower-cased name. */
	private final Map<String, PermissionGroup> groups = new LinkedHashMap<>();
	/** By lower-cased identifier. */
	private final Map<String, PermissionUser> users = new LinkedHashMap<>();

	public PermissionManager() {
		getGroup(DEFAULT_GROUP);
	}

	/** The group (name compared ignoring case), made when absent. */
	public PermissionGroup getGroup(String name) {
		return groups.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new PermissionGroup(name));
	}

	public List<PermissionGroup> getGroupList() {
		return new ArrayList<>(groups.values());
	}

	PermissionGroup getDefaultGroup() {
		return getGroup(DEFAULT_GROUP);
	}

	/**
	 * The user whose identifier (UUID) or name is the text, ignoring case. An unknown one is made:
	 * an online player gives its UUID and name; otherwise the text serves as both.
	 */
	public PermissionUser getUser(String nameOrUuid) {
		for (PermissionUser user : users.values()) {
			if (user.getIdentifier().equalsIgnoreCase(nameOrUuid) || user.getName().equalsIgnoreCase(nameOrUuid)) {
				return user;
			}
		}
		String identifier = nameOrUuid;
		String name = nameOrUuid;
		Player player = onlinePlayer(nameOrUuid);
		if (player != null) {
			identifier = player.getUniqueId().toString();
			name = player.getName();
		}
		PermissionUser user = new PermissionUser(this, identifier, name);
		users.put(identifier.toLowerCase(Locale.ROOT), user);
		return user;
	}

	/** Every user asked for so far. */
	public Set<PermissionUser> getUsers() {
		return new LinkedHashSet<>(users.values());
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
