/*
 * Keeps bans in a bans.yml file in the plugin's data folder, one top-level YAML section per player
 * UUID holding reason, name and time (the end in epoch milliseconds, or -1 for a permanent ban).
 * The YamlConfiguration loaded in the constructor is the only copy read from, and every change is
 * written back to disk at once through save(). connect and createBanTables do nothing and
 * isConnected always returns true, so this store can be used wherever the MySQL ban store is.
 */
package com.teldeno.mcguicontrol.mysql.ban;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.mysql.ban.exceptions.PlayerIsAlreadyBannedException;
import com.teldeno.mcguicontrol.utils.BanUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BanFileDAO implements BanIDAO {

    private Plugin plugin;
    private YamlConfiguration cfg;
    private File file;

    public BanFileDAO(Plugin plugin) {
        this.plugin = plugin;
        // The file is created empty on first run so loadConfiguration has something to read; if
        // creation fails, the error is only printed.
        file = new File(plugin.getDataFolder(),"bans.yml");
        if(!file.exists())
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        cfg = YamlConfiguration.loadConfiguration(file);
    }

    @Override
    public void connect() throws SQLException {
    }

    @Override
    public void disconnect() throws SQLException {
        // Nothing is held open, so disconnecting only writes the in-memory bans to disk.
        save();
    }

    @Override
    public void addBannedUser(UUID uuid, String reason, Date banned_to) throws SQLException {
        // Only an active ban blocks a new one; an expired entry is overwritten by the set calls
        // below because they reuse the same UUID keys.
        if(isPlayerBanned(uuid))
            throw new PlayerIsAlreadyBannedException("Player is already banned");
        else {
            cfg.set(uuid + ".reason", reason);
            // The end is kept as epoch milliseconds, the value isPlayerBanned compares with
            // System.currentTimeMillis().
            cfg.set(uuid + ".time", banned_to.getTime());
            cfg.set(uuid + ".name",Bukkit.getOfflinePlayer(uuid).getName());
            save();

            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
            // The kick with the formatted ban message happens only when the player is on the
            // server.
            if(offlinePlayer.isOnline()) {
                Player player = (Player)offlinePlayer;
                player.kickPlayer(BanUtils.getFormattedBanMessage(reason,banned_to.getTime()));
            }

            // Timed bans are announced to all players; the permanent overload below sends no
            // broadcast.
            Bukkit.broadcastMessage(Main.PLUGIN_NAME+offlinePlayer.getName()+" was banned. Reason: "+reason);
        }
    }

    @Override
    public void addBannedUser(UUID uuid, String reason) throws SQLException {
        cfg.set(uuid + ".reason", reason);
        cfg.set(uuid + ".name",Bukkit.getOfflinePlayer(uuid).getName());
        // -1 marks a permanent ban, the value isPlayerBanned and getPlayerUntilBanned check for.
        cfg.set(uuid + ".time", -1);
        save();

        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
        if(offlinePlayer.isOnline()) {
            Player player = (Player)offlinePlayer;
            player.kickPlayer(BanUtils.getFormattedBanMessage(reason));
        }
    }

    @Override
    public void removeBannedUser(UUID uuid) throws SQLException {
        // Setting the UUID section to null drops reason, name and time together; for an unknown
        // UUID this only saves the file.
        cfg.set(uuid.toString(), null);
        save();
    }

    @Override
    public List<String> getBannedPlayers() {

        // getKeys(false) returns only the top-level UUID keys, so each stored ban gives one entry,
        // expired ones included until removed.
        Set<String> uuids = cfg.getKeys(false);
        List<String> list = new ArrayList<String>();
        for(String uuid : uuids) {
            // A permanent ban gives an entry ending in ";-1".
            list.add(uuid+";"+cfg.getString(uuid+".name")+";"+cfg.getLong(uuid+".time"));
        }
        return list;
    }

    @Override
    public void createBanTables() throws SQLException {
    }

    @Override
    public int getCountOfBannedPlayers() throws SQLException {
        return (getBannedPlayers()).size();
    }

    @Override
    public String getReasonOfBannedPlayer(UUID uuid) throws SQLException {
        return cfg.getString(uuid+".reason");
    }

    @Override
    public boolean isPlayerBanned(UUID uuid) throws SQLException {

        // With no section for the UUID, the player has never been banned or has been removed.
        if(cfg.get(uuid.toString(), null) == null)
            return false;
        long time = cfg.getLong(uuid.toString()+".time");
        // With time = now + 60000 the ban holds for another minute; -1 holds forever; a time in
        // the past counts as expired, though the entry stays.
        return time > System.currentTimeMillis() || time == -1 ;
    }

    @Override
    public Date getPlayerUntilBanned(UUID uuid) {
        long time = cfg.getLong(uuid+".time");
        // -1 maps to null, the same result the MySQL store gives for a permanent ban.
        if(time != -1) {
            return new Date(time);
        }
        else return null;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    /**
     * Write errors are only printed, so the file can lag behind the in-memory state until a later
     * save succeeds.
     */
    private void save() {
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
