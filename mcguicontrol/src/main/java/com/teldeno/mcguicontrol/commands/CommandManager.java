/*
 * Creates each additional command once, keeps it in a map keyed by its main name, and hands it to
 * the server's command map so that players and the console reach it by name or alias. Commands
 * that also implement Listener get their event handlers registered in the same pass. Enabling or
 * disabling a command only writes its config flag, and the two list methods ask each command's own
 * isEnabled, so both the GUI lists and what runs follow that flag. The map is filled only in the
 * constructor and nothing here removes from it.
 */
package com.teldeno.mcguicontrol.commands;

import com.teldeno.mcguicontrol.commands.additional.CommandAirShield;
import com.teldeno.mcguicontrol.commands.additional.CommandBadZombie;
import com.teldeno.mcguicontrol.commands.additional.CommandBan;
import com.teldeno.mcguicontrol.commands.additional.CommandBurn;
import com.teldeno.mcguicontrol.commands.additional.CommandChat;
import com.teldeno.mcguicontrol.commands.additional.CommandChatClear;
import com.teldeno.mcguicontrol.commands.additional.CommandClearLag;
import com.teldeno.mcguicontrol.commands.additional.CommandCommandWatcher;
import com.teldeno.mcguicontrol.commands.additional.CommandMobControlStick;
import com.teldeno.mcguicontrol.commands.additional.CommandMoney;
import com.teldeno.mcguicontrol.commands.additional.CommandMsg;
import com.teldeno.mcguicontrol.commands.additional.CommandNoArmor;
import com.teldeno.mcguicontrol.commands.additional.CommandParticle;
import com.teldeno.mcguicontrol.commands.additional.CommandPeace;
import com.teldeno.mcguicontrol.commands.additional.CommandPhysicsGun;
import com.teldeno.mcguicontrol.commands.additional.CommandPistol;
import com.teldeno.mcguicontrol.commands.additional.CommandPlayerInfo;
import com.teldeno.mcguicontrol.commands.additional.CommandPlayertime;
import com.teldeno.mcguicontrol.commands.additional.CommandRandom;
import com.teldeno.mcguicontrol.commands.additional.CommandRename;
import com.teldeno.mcguicontrol.commands.additional.CommandReply;
import com.teldeno.mcguicontrol.commands.additional.CommandRide;
import com.teldeno.mcguicontrol.commands.additional.CommandRocket;
import com.teldeno.mcguicontrol.commands.additional.CommandSetPVP;
import com.teldeno.mcguicontrol.commands.additional.CommandSetWarp;
import com.teldeno.mcguicontrol.commands.additional.CommandStats;
import com.teldeno.mcguicontrol.commands.additional.CommandTempBan;
import com.teldeno.mcguicontrol.commands.additional.CommandThunder;
import com.teldeno.mcguicontrol.commands.additional.CommandTicTacToe;
import com.teldeno.mcguicontrol.commands.additional.CommandTime;
import com.teldeno.mcguicontrol.commands.additional.CommandTp;
import com.teldeno.mcguicontrol.commands.additional.CommandTpall;
import com.teldeno.mcguicontrol.commands.additional.CommandUnban;
import com.teldeno.mcguicontrol.commands.additional.CommandVanish;
import com.teldeno.mcguicontrol.commands.additional.CommandWarn;
import com.teldeno.mcguicontrol.commands.additional.CommandWarp;
import com.teldeno.mcguicontrol.commands.additional.CommandWorkbench;
import com.teldeno.mcguicontrol.commands.additional.GUICommand;
import com.teldeno.mcguicontrol.main.Main;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.event.Listener;

/**
 * Builds every additional command, registers it with its aliases in the server's command map and
 * registers the commands that are listeners. Whether a command runs is its "commands.<name>" flag
 * in config.yml, which GUICommand creates as false.
 */
public class CommandManager {

	private Main plugin;
	/**
	 * Insertion order is kept, so the lists below name the commands in the order the constructor
	 * adds them, with setwarp and warp last when they exist.
	 */
	private Map<String, GUICommand> commands = new LinkedHashMap<>();

	public CommandManager(Main plugin) {
		this.plugin = plugin;
		// plugin.configManager must already be set when this constructor runs, because the warp
		// check below and every later flag write go through it. CommandWarn is the one command
		// given its name as an argument.
		addCommands(new CommandAirShield(plugin), new CommandBadZombie(plugin), new CommandBan(plugin),
				new CommandBurn(plugin), new CommandChat(plugin), new CommandChatClear(plugin),
				new CommandClearLag(plugin), new CommandCommandWatcher(plugin), new CommandMobControlStick(plugin),
				new CommandMoney(plugin), new CommandMsg(plugin), new CommandNoArmor(plugin),
				new CommandParticle(plugin), new CommandPeace(plugin), new CommandPhysicsGun(plugin),
				new CommandPistol(plugin), new CommandPlayerInfo(plugin), new CommandPlayertime(plugin),
				new CommandRandom(plugin), new CommandRename(plugin), new CommandReply(plugin),
				new CommandRide(plugin), new CommandRocket(plugin), new CommandSetPVP(plugin),
				new CommandStats(plugin), new CommandTempBan(plugin), new CommandThunder(plugin),
				new CommandTicTacToe(plugin), new CommandTime(plugin), new CommandTp(plugin),
				new CommandTpall(plugin), new CommandUnban(plugin), new CommandVanish(plugin),
				new CommandWarn("warn", plugin), new CommandWorkbench(plugin));
		// listeners.warpCommands decides whether the warp commands exist at all.
		if (plugin.configManager.isWarpCommands()) {
			// When the check is false these two are in neither this map nor the command map, so
			// getCommand returns null for them and enabling them writes nothing.
			addCommands(new CommandSetWarp(plugin), new CommandWarp(plugin));
		}
	}

	private void addCommands(GUICommand... guiCommands) {
		CommandMap commandMap = Bukkit.getServer().getCommandMap();
		for (GUICommand command : guiCommands) {
			// Keyed by getName only, so an alias such as the one behind /mcs works in chat but is
			// not a key here. A second command with the same name would replace the first in this
			// map.
			commands.put(command.getName(), command);
			// The command map calls GUICommand.execute for the name and for every alias.
			commandMap.register(plugin.getDescription().getName(), command);
			if (command instanceof Listener) {
				plugin.pm.registerEvents((Listener) command, plugin);
			}
		}
	}

	/**
	 * Returns null for a name that is not one of these commands.
	 */
	public GUICommand getCommand(String name) {
		return commands.get(name);
	}

	public void enableCommand(String name) {
		setEnabled(name, true);
	}

	public void disableCommand(String name) {
		setEnabled(name, false);
	}

	/**
	 * Unknown names are ignored, so no flag is written for a command that does not exist.
	 */
	private void setEnabled(String name, boolean enabled) {
		if (commands.containsKey(name)) {
			// For example, enableCommand("pistol") sets commands.pistol to true.
			plugin.configManager.setBoolean("commands." + name, enabled);
		}
	}

	public List<String> getEnabledCommands() {
		List<String> list = new ArrayList<>();
		for (GUICommand command : commands.values()) {
			// Each command lands in exactly one of this list and getDisabledCommands, as long as
			// its flag does not change between the two calls.
			if (command.isEnabled()) {
				list.add(command.getName());
			}
		}
		return list;
	}

	public List<String> getDisabledCommands() {
		List<String> list = new ArrayList<>();
		for (GUICommand command : commands.values()) {
			if (!command.isEnabled()) {
				list.add(command.getName());
			}
		}
		return list;
	}

	/**
	 * An empty text for a name that is not one of these commands.
	 */
	public String getDescription(String name) {
		GUICommand command = commands.get(name);
		return command == null ? "" : command.getDescription();
	}
}
