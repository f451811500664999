/*
 * Copies selected loaded worlds into timestamped folders under a WorldBackups directory on a
 * repeating timer. The world list, the interval in seconds and the due time of the next backup are
 * kept in backupConfig.yml, so a restart resumes the pending countdown instead of starting over.
 * Each run copies the worlds, clears the due time and calls createScheduler again, which stores a
 * new due time and queues the next one-shot server task. Changing the interval cancels the queued
 * task first, so only one stays queued.
 */
package com.teldeno.mcguicontrol.main;

import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

public class BackupManager {

	private Main plugin;
	private static File backup_dir;
	/**
	 * Fields are unpadded and end at seconds, so backups of one world made within the same second
	 * land in the same folder.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"y.M.d H.m.s");
	private File backup_config_file;
	private YamlConfiguration backup_cfg;
	private static final String NEXT_BACKUP_PATH = "nextBackup";

	private int id;

	public BackupManager(Main plugin) {
		this.plugin = plugin;
		backup_dir = new File(plugin.getDataFolder(), "WorldBackups");
		if (!backup_dir.exists()) {
			backup_dir.mkdir();
		}
		backup_config_file = new File(backup_dir, "backupConfig.yml");
		Utils.createFileIfDoesntExist(backup_config_file);
		backup_cfg = YamlConfiguration.loadConfiguration(backup_config_file);
		createScheduler();

		Utils.printMessage("BackupManager started");
	}

	private void createScheduler() {
		if (getInterval() == -1) {
			return;
		}
		// get the next backup date
		long next_backup = backup_cfg.getLong(NEXT_BACKUP_PATH, -1);

		// A stored due time still in the future is kept; a missing (-1) or past one restarts the
		// full interval from now.
		if (next_backup != -1 && next_backup >= System.currentTimeMillis()
				|| getInterval() == -1) {
			// calculate the time
			long time = next_backup - System.currentTimeMillis();
			// Remaining milliseconds become ticks at 20 per second, cut to whole seconds: 90,500
			// ms gives 90 s, so 1800 ticks.
			id = plugin.getServer().getScheduler()
					.scheduleSyncDelayedTask(plugin, new Runnable() {
						public void run() {
							backupAndScheduleNext();
						}
					}, ((time / 1000) * 20));

		} else {
			// set the next backup date
			long time = System.currentTimeMillis() + getInterval() * 1000L;
			// Saved so a restart resumes this countdown; an interval of 3600 s schedules 72000
			// ticks.
			backup_cfg.set(NEXT_BACKUP_PATH, time);
			save();
			id = plugin.getServer().getScheduler()
					.scheduleSyncDelayedTask(plugin, new Runnable() {
						public void run() {
							backupAndScheduleNext();
						}
					}, getInterval() * 20L);
		}
	}

	/** After each backup the next one is due an interval later. */
	private void backupAndScheduleNext() {
		backupWorlds();
		// Cleared so createScheduler takes its else branch, which stores and saves the next due
		// time.
		backup_cfg.set(NEXT_BACKUP_PATH, null);
		createScheduler();
	}

	public void cancelScheduler() {
		if (id != 0) {
			plugin.getServer().getScheduler().cancelTask(id);
		}
	}

	private void backupWorlds() {
		if (getBackupWorlds() == null) {
			return;
		}
		for (String worldName : getBackupWorlds()) {
			// The world name is used as a folder path relative to the working directory; one
			// failed copy is printed and the remaining worlds are still copied.
			if (Bukkit.getWorld(worldName) != null) {
				try {
					backupWorld(worldName);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public List<String> getWorldNames() {
		List<String> list = new ArrayList<String>();
		for (World world : Bukkit.getWorlds()) {
			list.add(world.getName());
		}
		return list;
	}

	public void backupWorld(String path) throws IOException {
		backupWorld(new File(path));
	}

	public void backupWorld(File dir) throws IOException {
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}

		String date = sdf.format(new Date(System.currentTimeMillis()));
		File to = new File(backup_dir, date + "_" + dir.getName());
		to.mkdir();
		FileUtils.copyDirectory(dir, to);
	}

	public void addAutoBackup(String world) {
		List<String> list = getBackupWorlds();
		if (list == null)
			list = new ArrayList<String>();
		// There is no duplicate check, and List.remove in removeAutoBackup drops only the first
		// match.
		list.add(world);
		backup_cfg.set("backupWorlds", list);
		save();
	}

	@SuppressWarnings("unchecked")
	public List<String> getBackupWorlds() {
		return (List<String>) backup_cfg.getList("backupWorlds");
	}

	public void removeAutoBackup(String world) {
		List<String> list = getBackupWorlds();
		if (list == null)
			list = new ArrayList<String>();
		list.remove(world);
		backup_cfg.set("backupWorlds", list);
		save();
	}

	public void setAutoBackupTime(int interval) {
		backup_cfg.set("interval", interval);
		// Clearing the due time and cancelling the queued task make the new interval count from
		// now; -1 queues nothing.
		backup_cfg.set(NEXT_BACKUP_PATH, null);
		save();
		cancelScheduler();
		createScheduler();
	}

	private void save() {
		try {
			backup_cfg.save(backup_config_file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getInterval() {
		// interval in seconds, -1 if automatic backups are disabled
		return backup_cfg.getInt("interval", -1);
	}
}
