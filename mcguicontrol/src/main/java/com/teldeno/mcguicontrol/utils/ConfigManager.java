/*
 * Loads config.yml from the plugin directory, fills every missing key with a default and saves the
 * file once, then serves typed reads and immediately saved writes to the rest of the plugin. The
 * defaults cover the web port, the access code, the database login, message templates, feature
 * switches, AFK and combat-log timings and the forbidden enchantments map. Message getters turn &
 * into § so colour codes written with & work in chat. Each setter saves the whole file right away,
 * so a write survives a restart without a separate save call.
 */
package com.teldeno.mcguicontrol.utils;

import com.teldeno.mcguicontrol.main.Main;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private Main plugin;
    private File config_file;
    private FileConfiguration cfg;

    public ConfigManager(Main main) {
        this.plugin = main;
        config_file = new File(Main.dir, "config.yml");
        // The file is created empty when absent, so the load always has a file to read and
        // checkDefaults fills in every key.
        Utils.createFileIfDoesntExist(config_file);
        cfg = YamlConfiguration.loadConfiguration(config_file);
        checkDefaults();
    }

    public double getDouble(String path) {
        return cfg.getDouble(path);
    }

    /**
     * Each check writes a value only when its key is absent, so values the owner has already set
     * are kept. The single save at the end writes all added defaults together.
     */
    private void checkDefaults() {
        if (cfg.get("port") == null)
            cfg.set("port", 8000);
        if(cfg.get("code") == null) {
            // A code is generated only on a load that finds none, so once saved it stays the same
            // across restarts.
            Utils.printMessage("Generating SHA-512 Code");
            cfg.set("code", generateCode());
        }
        if(cfg.get("MOTD") == null) {
            cfg.set("MOTD", "You can change this message using the MCGUIControlGUI");
        }
        if(cfg.get("prefix") == null) {
            cfg.set("prefix", "§e[§bMCControl§e]");
        }
        if(cfg.get("warpDelay") == null) {
            cfg.set("warpDelay", 3);
        }
        checkPath("database.username", "USERNAME");
        checkPath("database.password", "PASSWORD");
        checkPath("database.name", "DBNAME");
        checkPath("database.host", "HOST");
        // The port goes through the int overload, so it is stored as a number while the other
        // database keys are strings.
        checkPath("database.port", 3306);
        // messages
        checkString("messages.join", "§a$player$ §2joined the server");
        checkString("messages.leave", "§c$player$ §4left the server");
        checkString("messages.afk", "&4$player$ is now afk");
        checkString("messages.back_from_afk", "&4$player$ &eis back to the game");
        checkString("messages.teleport", "You got teleported to $warpname$");
        checkString("messages.combat_log_start", "&eYou are now in a fight with $player$. Don't leave the server");
        checkString("messages.combat_log_end", "&eYou are not in combat anymore, you can now log out");

        checkPath("warp.effect", true);
        // listeners
        checkPath("listeners.onlinetime", true);
        checkPath("listeners.MOTD", true);
        checkPath("listeners.swearwordlistener", true);
        checkPath("listeners.commandlog", true);
        checkPath("listeners.console", true);
        checkPath("listeners.custody", true);
        checkPath("listeners.walkingparticleeffects", true);
        checkPath("listeners.arrowparticleeffects", true);
        checkPath("listeners.broadcaster", true);
        checkPath("listeners.warpCommands", true);
        // afk
        checkPath("afk.time", 5*60); // 5 min
        // combat log
        checkPath("combat_log.duration", 10);
        // forbidden enchantments: enchantment name -> highest level allowed
        if (cfg.get("forbidden_enchantments") == null)
            cfg.set("forbidden_enchantments", new HashMap<String, Integer>());
        save();
    }

    /**
     * The string variant forwards to checkString, so all checkPath overloads share the rule of
     * writing only when the key is missing.
     */
    private void checkPath(String path, String def) {
        checkString(path, def);
    }

    private void checkString(String path, String def) {
        // With a null default, a missing key reads as null, and that is the case that gets the
        // default.
        if (cfg.getString(path, null) == null) {
            cfg.set(path, def);
        }
    }

    public String getCode() {
        return cfg.getString("code");
    }

    /**
     * Unlike the setters, these overloads do not save, so a caller outside checkDefaults must call
     * save afterwards for the value to reach the file.
     */
    public void checkPath(String path, boolean def) {
        if (cfg.get(path) == null)
            cfg.set(path, def);
    }

    public void checkPath(String path, int val) {
        if (cfg.get(path) == null)
            cfg.set(path, val);
    }

    public String getDBUsername() {
        return getString("database.username");
    }

    public String getDBPassword() {
        return getString("database.password");
    }

    public String getDBName() {
        return getString("database.name");
    }

    public String getDBHost() {
        return getString("database.host");
    }

    public int getDBPort() {
        return cfg.getInt("database.port");
    }

    /**
     * Listeners
     */
    public boolean isMOTDEnabled() {
        return getBoolean("listeners.MOTD");
    }

    public boolean isCommandLog() {
        return getBoolean("listeners.commandlog");
    }

    public boolean isConsole() {
        return getBoolean("listeners.console");
    }

    public boolean isWalkingParticleEffects() {
        return getBoolean("listeners.walkingparticleeffects");
    }

    public boolean isArrowParticleEffects() {
        return getBoolean("listeners.arrowparticleeffects");
    }

    public boolean isWarpCommands() { return getBoolean("listeners.warpCommands"); }

    public boolean isWarpEffect() { return cfg.getBoolean("warp.effect"); }

    /**
     * Gets a new password for this server
     */
    public static String generateCode() {
        // Hashes 64 random bytes together with a 64-byte random salt under SHA-512, giving 64
        // digest bytes written as 128 lowercase hex characters. The result is null if SHA-512 is
        // unavailable.
        SecureRandom random = new SecureRandom();
        byte[] passwordToHash = new byte[64];
        random.nextBytes(passwordToHash);
        byte[] salt = new byte[64];
        random.nextBytes(salt);
        String generatedPassword = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(salt);
            byte[] bytes = md.digest(passwordToHash);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 and dropping the first character pads each byte to two hex digits:
                // 0x0a gives 266, which is 10a in hex, and then 0a.
                sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            generatedPassword = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return generatedPassword;
    }

    public String getString(String path) {
        return cfg.getString(path);
    }

    public boolean getBoolean(String path) { return cfg.getBoolean(path); }

    public void setString(String path, String value) {
        // Calling value.toString() means a null value throws NullPointerException rather than
        // clearing the key.
        cfg.set(path, value.toString());
        save();
    }

    public void save() {
        try {
            cfg.save(config_file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setBoolean(String path, boolean bool) {
        cfg.set(path, bool);
        save();
    }

    public int getPort() {
        return cfg.getInt("port");
    }

    public String getPrefix() {
        return cfg.getString("prefix");
    }


    public void setMOTD(String motd) {
        cfg.set("MOTD", motd);
        save();
    }

    public Set<String> getCommands() {
        return cfg.getConfigurationSection("commands").getKeys(false);
    }

    public ConfigurationSection getForbiddenEnchantments() {
        return cfg.getConfigurationSection("forbidden_enchantments");
    }

    public boolean isCommandEnabled(String command) {
        // A command missing from the commands section reads as false, because getBoolean defaults
        // to false.
        return cfg.getBoolean("commands." + command);
    }

    public String getJoinMessage() {
        // Every & is converted to the section sign, so &a in the file becomes the colour code §a.
        return cfg.getString("messages.join").replaceAll("&", "§");
    }

    public String getLeaveMessage() {
        return cfg.getString("messages.leave").replaceAll("&", "§");
    }

    public String getAFKMessage() {
        return cfg.getString("messages.afk").replaceAll("&", "§");
    }

    public String getBackFromAFKMessage() { return cfg.getString("messages.back_from_afk").replaceAll("&", "§"); }

    public String getTeleportMessage() { return cfg.getString("messages.teleport").replaceAll("&", "§"); }

    public String getCombatLogStart() { return cfg.getString("messages.combat_log_start").replaceAll("&", "§"); }

    public String getCombatLogEnd() { return cfg.getString("messages.combat_log_end").replaceAll("&", "§"); }

    public int getAFKTime() {
        // The value is in seconds; AFKScheduler multiplies it by 20 to get ticks.
        return cfg.getInt("afk.time");
    }

    public long getCombatLogTime() { return cfg.getLong("combat_log.duration"); }

    /**
     * Custom configuration options
     */

    public String getMoneyName() {
        // Fixed text that is not read from the file, so it cannot be changed in config.yml.
        return "Dollars";
    }

}
