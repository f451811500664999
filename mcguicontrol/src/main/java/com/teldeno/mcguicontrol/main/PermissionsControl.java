package com.teldeno.mcguicontrol.main;

import com.teldeno.mcguicontrol.utils.ConfigManager;
import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;

public class PermissionsControl {
	
	private final Main plugin;
	private final File PERM_FILE;
	private YamlConfiguration cfg;
	
	/**
	 * The constant names are stored as strings in the permission file and read back with valueOf,
	 * so renaming a constant breaks saved entries.
	 */
	public enum Module {
		PLAYERS,
		CONSOLE,
		PLUGIN_MANAGEMENT,
		GROUPMANAGER,
		OPERATORLIST,
		WHITELIST,
		WORLDBACKUPS,
		MOTD,
		BLOCKEDCOMMANDS,
		WORLD_SETTINGS,
		BROADCASTER,
		YML_EDITOR,
		BAN_USERS,
		STATISTICS,
		MESSAGES,
		CHAT,
		COMMANDS,
		CHAT_SETTINGS,
		MOB_SETTINGS,
		PERMISSIONSEX;
	}
	
	public PermissionsControl(Main main) {
		this.plugin = main;
		PERM_FILE = new File(main.getDataFolder(), "permConfiguration.yml");
		if (!PERM_FILE.exists())
			Utils.createFileIfDoesntExist(PERM_FILE);
		cfg = YamlConfiguration.loadConfiguration(PERM_FILE);
		Utils.printMessage("Enabled PermissionsControl");
	}

	/** 
	 * @param code the code to retrieve the perms for
	 * @return a List of Module with the perms
	 */
	@SuppressWarnings("unchecked")
	public List<Module> getPermsFromCode(String code) {
		// An unknown code gives the path "null.perms", and a code without perms has no list;
		// both read as an empty list, so no module is allowed.
		String path = getNameFromCode(code) + ".perms";
		List<Module> modules_list = new ArrayList<Module>();
		List<String> module_names = (List<String>) cfg.getList(path, new ArrayList<String>());
		for (String module_name : module_names) {
			// valueOf throws IllegalArgumentException for a name that does not match a constant.
			modules_list.add(Module.valueOf(module_name));
		}
		return modules_list;
	}
	
	/**
	 * Checks if code has perm to the module
	 * @param code to check against
	 * @param module to check with
	 * @return true is has, else will be false
	 */
	public boolean hasPerm (String code, Module module) {
		return getPermsFromCode(code).contains(module);
	}
	
	/**
	 * Adds a code to the permissions list with certain modules
	 * @param code to add to the list
	 * @param alias for the code so can be figured out later on
	 * @param modules which modules are to be included in this code
	 */
	public void createCodeWithRestrictedPerms(String code, String alias, Module... modules) {
		List<String> list = new ArrayList<String>();
		for (Module m : modules) list.add(m.toString());
		cfg.set(alias + ".code", code);
		cfg.set(alias + ".perms", list);
		save();
	}
	
	public void removeCodeWithRestrictedPermsByName(String name) {
		cfg.set(name, null);
		save();
	}
	
	/**
	 * The new code is also added to the HTTP handler's allowed codes, so it works without a
	 * restart.
	 */
	public String createCodeWithRestrictedPerms(String alias, Module...modules) {
		String code = ConfigManager.generateCode();
		createCodeWithRestrictedPerms(code, alias, modules);
		plugin.getServer_handler().getAllowedCodes().add(code);
		return code;
	}
	
	/**
	 * Adds a perm to code
	 * @param code to get the perms for
	 * @param to_add is perms to add
	 */
	public void addPermsToRestrictedCode(String code, Module...to_add) {
		List<Module> list = getPermsFromCode(code);
		// Adding a module that is already present stores it twice.
		list.addAll(Arrays.asList(to_add));
		String path = getNameFromCode(code) + ".perms";
		List<String> perms = modulesToString(list);
		cfg.set(path, perms);
		save();
	}

	public void setPermsOfCode(String code, List<Module> modules) {
		String name = getNameFromCode(code);
		cfg.set(name + ".perms", modulesToString(modules));
		save();
	}
	
	public String getNameFromCode(String code) {
		Set<String> names = cfg.getKeys(false);
		for (String name : names) {
			// A top-level entry without a code key gives null here, which no access code equals.
			if (Objects.equals(cfg.getString(name + ".code"), code))
				return name;
		}
		return null;
	}
	
	
	/**
	 * removes perms from restricted perms code
	 * @param code to remove perms from
	 * @param to_remove perms to remove
	 */
	public void removePermsFromRestrictedCode(String code, Module...to_remove) {
		List<Module> modules = getPermsFromCode(code);
		// Every copy of each given module is removed.
		modules.removeAll(Arrays.asList(to_remove));
		List<String> perms = modulesToString(modules);
		cfg.set(getNameFromCode(code) + ".perms", perms);
		save();
	}

	private List<String> modulesToString(List<Module> list) {
		List<String> str_list = new ArrayList<String>();
		for (Module module : list) 
			str_list.add(module.toString());
		return str_list;
	}

	private void save() {
		try {
			cfg.save(PERM_FILE);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Collection<String> getAllCodes() {
		Set<String> names = cfg.getKeys(false);
		Set<String> codes = new HashSet<String>();
		for (String name : names) 
			codes.add(cfg.getString(name + ".code"));
		return codes;
	}
	
}
