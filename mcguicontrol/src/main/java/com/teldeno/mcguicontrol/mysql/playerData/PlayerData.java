/*
 * Carries one player's stored record between the database code and its callers. Only last seen,
 * logout location and total playtime have setters. Identity, name, money, kills and deaths are
 * fixed by the constructor, so changing them means building a new object.
 */
package com.teldeno.mcguicontrol.mysql.playerData;

import java.sql.Date;
import java.util.UUID;

import org.bukkit.Location;

/**
 * One row of the PlayerData table. The total playtime is in milliseconds.
 */
public class PlayerData {

    private UUID uuid;
    private String playerName;
    /**
     * The JDBC date type, so it can go to a prepared statement as it is.
     */
    private Date last_seen;
    private Location logout_location;
    private double money;
    private long totalPlaytime;
    private int kills;
    private int deaths;

    /**
     * Arguments are stored exactly as given, with no null or range checks.
     */
    public PlayerData(UUID uuid, String playerName, Date last_seen, Location logout_location, double money,
                      long totalPlaytime, int kills, int deaths) {
        this.uuid = uuid;
        this.playerName = playerName;
        this.last_seen = last_seen;
        this.logout_location = logout_location;
        this.money = money;
        this.totalPlaytime = totalPlaytime;
        this.kills = kills;
        this.deaths = deaths;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getPlayerName() {
        return playerName;
    }

    public Date getLast_seen() {
        return last_seen;
    }

    public void setLast_seen(Date last_seen) {
        this.last_seen = last_seen;
    }

    public Location getLogout_location() {
        return logout_location;
    }

    public void setLogout_location(Location logout_location) {
        this.logout_location = logout_location;
    }

    public double getMoney() {
        return money;
    }

    public long getTotalPlaytime() {
        return totalPlaytime;
    }

    public void setTotalPlaytime(long totalPlaytime) {
        this.totalPlaytime = totalPlaytime;
    }

    public int getKills() {
        return kills;
    }

    public int getDeaths() {
        return deaths;
    }
}
