// Stand-in for the PermissionsEx plug-in: its static entry points reach the manager of the enabled instance.
package ru.tehkode.permissions.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.PermissionUser;

/** The data (users, groups) lives as long as this object: disabling and enabling again keeps it. */
public class PermissionsEx extends JavaPlugin {
	private static PermissionsEx enabled;

	private final PermissionManager manager = new PermissionManager();

	@Override
	public void onEnable() {
		enabled = this;
	}

	@Override
	public void onDisable() {
		if (enabled == this) enabled = null;
	}

	/** True while an instance is enabled. */
	public static boolean isAvailable() {
		return enabled != null;
	}

	/** @throws IllegalStateException when no instance is enabled */
	public static PermissionManager getPermissionManager() {
		if (enabled == null) throw new IllegalStateException("PermissionsEx is not enabled");
		return enabled.manager;
	}

	/** The user with this UUID or name, made when absent. */
	public static PermissionUser getUser(String nameOrUuid) {
		return getPermissionManager().getUser(nameOrUuid);
	}
}
