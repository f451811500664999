/*
 * Lets players watch the commands other players type. The command changes a set of watcher UUIDs
 * in three ways: toggling the sender, toggling a named online player, or setting one on or off.
 * The command preprocess listener sends each online watcher the name and full command line of
 * whoever typed it. Toggling yourself needs the base permission, while acting on another player
 * needs the others permission. Watchers found offline are dropped from the set while events are
 * handled.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandCommandWatcher extends GUICommand implements Listener {

	public CommandCommandWatcher(Main plugin) {
		super("commandwatcher", plugin);
		addAlias("cw");
	}

	@Override
	public String getDescription() {
		return "Spy the commands the users type in";
	}

	@Override
	public String getHelp() {
		return "/cw [player] [on/off]";
	}

	/**
	 * UUIDs of the players who currently receive copies of commands.
	 */
	private Set<UUID> cw_set = new HashSet<>();

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		// Multiple conditions and statements to cover all possibilities

		if (args.length == 0) // Only "/cw"

		{
			if (!(sender instanceof Player)) // If sender is not a player, send info message, cant use command without arguments
			{
				sender.sendMessage(Main.PLUGIN_NAME + "§e/cw (player) (on/off)");
			} else {
				Player player = (Player) sender;
				if (player.hasPermission(getPermission())) // If has perms, toggle
				{
					toggleCW(player.getUniqueId());
				} else {
					sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
				}
			}
		} else if (args.length == 1) // With arguments
		{
			if (sender.hasPermission(getPermissionOthers())) // Check for permission, if the command is used with an argument
			{
				// Only online players resolve, so the UUID passed on always belongs to an online
				// player.
				Player player = Bukkit.getPlayer(args[0]);
				if (player != null) {
					toggleCW(player.getUniqueId(), sender);
				} else {
					sender.sendMessage(Main.PLUGIN_NAME + notOnlineMessage(args[0]));
				}
			} else {
				sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
			}
		} else if (args.length == 2) // When using on/off
		{
			if (sender.hasPermission(getPermissionOthers())) {
				Player player = Bukkit.getPlayer(args[0]);
				String mode = args[1];
				if (player != null) {
					// Matching ignores case, and anything other than on or off shows the usage.
					switch (mode.toLowerCase()) {
					case "on":
						activateCW(player.getUniqueId());
						sender.sendMessage(Main.PLUGIN_NAME + "§eYou have §cactivated §ethe commandwatcher for §c" + player.getName());
						break;
					case "off":
						deactivateCW(player.getUniqueId());
						sender.sendMessage(Main.PLUGIN_NAME + "§eYou have §cdeactivated §ethe commandwatcher for §c" + player.getName());
						break;
					default:
						sender.sendMessage(Main.PLUGIN_NAME + getHelp());
						break;
					}
				} else {
					sender.sendMessage(Main.PLUGIN_NAME + notOnlineMessage(args[0]));
				}
			} else {
				sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
			}
		} else {
			sender.sendMessage(Main.PLUGIN_NAME + getHelp());
		}
		return true;
	}

	/**
	 * Expects the UUID of an online player, because the lookup result is used without a null
	 * check. Sends nothing if the watcher is already on.
	 */
	public void activateCW(UUID uuid) {
		Player player = Bukkit.getPlayer(uuid);
		if (!cw_set.contains(uuid)) {
			cw_set.add(uuid);
			player.sendMessage(Main.PLUGIN_NAME + "§cCommandWatcher §eis now §cenabled");
		}
	}

	/**
	 * Mirrors activateCW: it removes the watcher and sends a notice only when the watcher was on.
	 */
	public void deactivateCW(UUID uuid) {
		Player player = Bukkit.getPlayer(uuid);
		if (cw_set.contains(uuid)) {
			cw_set.remove(uuid);
			player.sendMessage(Main.PLUGIN_NAME + "§cCommandWatcher §eis now §cdisabled");
		}
	}

	public void toggleCW(UUID uuid) {
		this.toggleCW(uuid, null);
	}

	/**
	 * When an executor is given, it also gets a confirmation naming the player. The one-argument
	 * form passes null, so a self-toggle sends only the player's own message.
	 */
	public void toggleCW(UUID uuid, CommandSender executor) {
		Player player = Bukkit.getPlayer(uuid);
		if (cw_set.contains(uuid)) {
			cw_set.remove(uuid);
			player.sendMessage(Main.PLUGIN_NAME + "§cCommandWatcher §eis now §cdisabled");
			if (executor != null) {
				executor.sendMessage(Main.PLUGIN_NAME + "§cCommandWatcher §eis now §cdisabled §efor §c" + player.getName());
			}
		} else {
			cw_set.add(uuid);
			player.sendMessage(Main.PLUGIN_NAME + "§cCommandWatcher §eis now §cenabled");
			if (executor != null) {
				executor.sendMessage(Main.PLUGIN_NAME + "§cCommandWatcher §eis now §cenabled §efor §c" + player.getName());
			}
		}
	}

	@EventHandler
	public void onPreCommand(PlayerCommandPreprocessEvent event) {
		// Removal waits until the loop ends, because changing the set during iteration throws
		// ConcurrentModificationException. At most one offline watcher is dropped per command
		// event.
		UUID to_del = null;
		for (UUID uuid : cw_set) {
			Player player = Bukkit.getPlayer(uuid);
			if (player != null && player.isOnline()) {
				// Watchers do not get copies of their own commands.
				if (!uuid.equals(event.getPlayer().getUniqueId())) {
					// getMessage holds the whole typed line, slash included, for example "/home
					// base".
					player.sendMessage("§b" + event.getPlayer().getName() + ": §c" + event.getMessage());
				}
			} else {
				to_del = uuid;
			}
		}
		if (to_del != null) {
			cw_set.remove(to_del);
		}
	}
}
