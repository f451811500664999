/*
 * Keeps each player's warning reasons in warns.yml under the key "<uuid>.warns", and treats a
 * count of MAXIMUM_WARNS or more as a ban. warn appends a reason, broadcasts the result, kicks an
 * online player who reaches the limit and saves. onJoin then refuses each later login while the
 * stored list stays that long. Every method reloads the YAML from disk instead of sharing a cached
 * copy, so each call sees what the last save wrote.
 */
package com.teldeno.mcguicontrol.modules;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class WarnModule implements CommandExecutor, Listener {

	private final Main plugin;
	/**
	 * A list of this size or longer counts as banned: with 3, the third warn bans the player and
	 * so does any later one.
	 */
	private final static int MAXIMUM_WARNS = 3;
	private File warn_file;

	public WarnModule(Main plugin) {
		this.plugin = plugin;
		warn_file = new File(plugin.getDataFolder(), "warns.yml");
		Utils.createFileIfDoesntExist(warn_file);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return true;
	}


	@EventHandler
	public void onJoin(PlayerLoginEvent e) {
		final UUID uuid = e.getPlayer().getUniqueId();
		final List<String> warns = getWarns(uuid);
		// null means the player has no key, while an empty list left by removeWarn has size 0 and
		// passes.
		if (warns != null && warns.size() >= MAXIMUM_WARNS) {
			e.setKickMessage(getBanMessage());
			e.setResult(PlayerLoginEvent.Result.KICK_BANNED);
		}
	}

	@SuppressWarnings("unchecked")
	public void warn(UUID uuid, String reason) {
		final String path = uuid + ".warns";
		final YamlConfiguration cfg = YamlConfiguration.loadConfiguration(warn_file);
		// The null default keeps a missing key null, which selects the first-warn branch.
		List<String> warns = (List<String>) cfg.getList(path, null);
		if (warns == null) {
			// add first warn
			warns = new ArrayList<>(Arrays.asList(reason));
			cfg.set(path, warns);
		} else {
			// has warns. Ban if necessary
			warns.add(reason);
			cfg.set(path, warns);
		}
		final OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
		// The count is checked after appending, so warns 1 and 2 broadcast their number and warn 3
		// broadcasts the ban.
		if (warns.size() >= MAXIMUM_WARNS) {
			// player gets banned..
			Bukkit.broadcastMessage(Main.plugin_name + "§c" + player.getName() + " §ehas been banned because he reached §c" + MAXIMUM_WARNS + " §ewarns");
			if (player.isOnline()) {
				// player has to get the banned message
				((Player) player).kickPlayer(getBanMessage());
			}
		} else {
			Bukkit.broadcastMessage(Main.plugin_name + player.getName() + " has been warned! Reason: " + reason);
			Bukkit.broadcastMessage(Main.plugin_name + "§eThis is §c" + player.getName() + "'s §c" + (warns.size()) + " §ewarning");
		}

		// The save comes after the messages and the kick; if it fails, only the stack trace is
		// printed and the next load does not contain the new warn.
		saveWarnFile(cfg);
	}

	private void saveWarnFile(YamlConfiguration cfg) {
		try {
			cfg.save(warn_file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getBanMessage() {
		return Main.plugin_name + "§eYou are banned because you reached §c" + MAXIMUM_WARNS + " §ewarns";
	}

	public void removeWarn(UUID uuid, int id) {
		final YamlConfiguration cfg = YamlConfiguration.loadConfiguration(warn_file);
		final List<String> warns = getWarns(uuid);
		if (warns == null) {
			return;
		}
		// id is an int, so this removes by zero-based index, and an id outside the list throws
		// IndexOutOfBoundsException. Removing the last entry stores an empty list, not null.
		warns.remove(id);
		cfg.set(uuid + ".warns", warns);
		saveWarnFile(cfg);
	}

	public void removeAllWarns(UUID uuid) {
		final YamlConfiguration cfg = YamlConfiguration.loadConfiguration(warn_file);
		// Setting null deletes the key, so getWarns returns null afterwards.
		cfg.set(uuid + ".warns", null);
		saveWarnFile(cfg);
	}

	/**
	 * Returns null for a player with no warns.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getWarns(UUID uuid) {
		final YamlConfiguration cfg = YamlConfiguration.loadConfiguration(warn_file);
		return (List<String>) cfg.getList(uuid + ".warns");
	}

	public String getReason(UUID uuid, int id) {
		final List<String> warns = getWarns(uuid);
		// null when the player has no warns
		return warns == null ? null : warns.get(id);
	}

	public void showWarns(CommandSender sender, UUID uuid) {
		final OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
		sender.sendMessage(Main.plugin_name + "§eWarns of player §b" + offlinePlayer.getName());
		final List<String> warns = getWarns(uuid);
		// The header is still sent when there are no warns.
		if (warns == null) {
			return;
		}
		for (int i = 0; i < warns.size(); i++) {
			// The shown numbers start at 1, one above the index that removeWarn and getReason
			// expect.
			sender.sendMessage("§c" + (i + 1) + "§e" + warns.get(i));
		}
	}
}
