/*
 * Loads config.yml from Main.dir once, at construction, into an in-memory configuration, adds any
 * missing defaults and writes the file back. Reads use that in-memory copy, so later edits to the
 * file on disk are not seen. setString, setBoolean and setMOTD change the copy and save it at
 * once.
 */
package com.teldeno.mcguicontrol.utils;

import com.teldeno.mcguicontrol.main.Main;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
	private Main plugin;
	private File config_file;
	private FileConfiguration cfg;

	public ConfigManager(Main main) {
		this.plugin = main;
		config_file = new File(Main.dir, "config.yml");
		Utils.createFileIfDoesntExist(config_file);
		cfg = YamlConfiguration.loadConfiguration(config_file);
		checkDefaults();
	}


	private void checkDefaults() {
		Utils.printMessage("Generating SHA-512 Code");
		// Only absent keys are filled, so an existing value, including false or an earlier code,
		// is kept across restarts.
		if (cfg.get("port") == null) {
			cfg.set("port", 8000);
		}
		if (cfg.get("code") == null) {
			cfg.set("code", generateCode());
		}
		if (cfg.get("MOTD") == null) {
			cfg.set("MOTD", "You can change this message using the MCGUIControlGUI");
		}
		checkPath("listeners.onlinetime", true);
		checkPath("listeners.MOTD", true);
		checkPath("listeners.swearwordlistener", true);
		checkPath("listeners.swearwordlog", true);
		checkPath("listeners.commandlog", true);
		checkPath("listeners.console", true);
		checkPath("listeners.custody", true);
		checkPath("listeners.plugin_management", true);
		checkPath("listeners.walkingparticleeffects", true);
		checkPath("listeners.arrowparticleeffects", true);
		checkPath("listeners.broadcaster", true);
		save();
	}

	public String getCode() {
		return cfg.getString("code");
	}

	/**
	 * This does not save by itself; a call from outside checkDefaults is written to disk only by
	 * the next setter's save.
	 */
	public void checkPath(String path, boolean def) {
		if (cfg.get(path) == null) {
			cfg.set(path, def);
		}
	}

	public static String generateCode() {
		// Whole seconds since the epoch, as decimal text.
		final String passwordToHash = System.currentTimeMillis() / 1000 + "";
		// random salt so the code can't be derived from the creation time
		final byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		String generatedPassword = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			md.update(salt);
			byte[] bytes = md.digest(passwordToHash.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// Adding 0x100 forces three hex digits, and substring(1) then keeps two with a
				// leading zero: byte 0x0A gives 266, then "10a", then "0a". The 64-byte SHA-512
				// digest becomes 128 hex characters.
				sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
			}
			generatedPassword = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// This stays null if SHA-512 or UTF-8 is unavailable.
		return generatedPassword;
	}

	public String getString(String path) {
		return cfg.getString(path);

	}

	public boolean getBoolean(String path) {
		// A missing path reads as false.
		return cfg.getBoolean(path);
	}

	public void setMOTD(String motd) {
		cfg.set("MOTD", "" + motd + "");
		save();
	}

	public void setString(String path, String value) {
		cfg.set(path, value);
		save();
	}

	private void save() {
		try {
			cfg.save(config_file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setBoolean(String path, boolean value) {
		cfg.set(path, value);
		save();
	}
}
