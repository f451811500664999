package com.teldeno.mcguicontrol.mysql.ban;

import java.sql.Date;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

/**
 * Storage contract for bans, with one implementation writing to YAML and one to MySQL.
 */
public interface BanIDAO {

    /**
     * Allows to connect to the ressource
     * @throws java.sql.SQLException
     */
    public void connect() throws SQLException;

    /**
     * Allows to disconnect from the ressource
     */
    public void disconnect() throws SQLException;

    /**
     * Adds banned user to the database
     * @param uuid
     */
    public void addBannedUser(UUID uuid, String reason,Date banned_to) throws SQLException;

    /**
     * Permanent ban with no end date.
     */
    public void addBannedUser(UUID uuid, String reason) throws SQLException;

    public void removeBannedUser(UUID uuid) throws SQLException;

    /**
     * Returns a list of entries "uuid;name;bantime" of the banned players,
     * with -1 as bantime for permanent bans.
     * @return
     */
    public List<String> getBannedPlayers() throws SQLException;

    public void createBanTables() throws SQLException;

    public int getCountOfBannedPlayers() throws SQLException;

    public String getReasonOfBannedPlayer(UUID uuid) throws SQLException;

    public boolean isPlayerBanned(UUID uuid) throws SQLException;

    /**
     * Returns null for a permanent ban.
     */
    public Date getPlayerUntilBanned(UUID uuid) throws SQLException;

    public boolean isConnected();
}
