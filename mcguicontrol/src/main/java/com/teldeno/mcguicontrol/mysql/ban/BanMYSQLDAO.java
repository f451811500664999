/*
 * Stores bans in a MySQL Ban table, one row per ban holding uuid, name, reason and either a
 * banned_till DATE or a permanent_ban flag. The constructor builds the JDBC URL and connects once;
 * only if that works does it start a Timer that swaps in a fresh connection every 30 seconds.
 * Every database method is synchronized on the DAO, and several call one another (the add methods
 * call isPlayerBanned, which calls getPlayerUntilBanned), relying on Java's reentrant locks.
 * createBanTables has to run on a new database before the other queries can find the table.
 */
package com.teldeno.mcguicontrol.mysql.ban;

import com.teldeno.mcguicontrol.mysql.ban.exceptions.PlayerIsAlreadyBannedException;
import com.teldeno.mcguicontrol.mysql.ban.exceptions.PlayerIsNotBannedException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.bukkit.Bukkit;

public class BanMYSQLDAO implements BanIDAO {

    private Connection con;
    private String url;
    private String user;
    private String pw;
    /**
     * Set only by the first connect in the constructor; later reconnects and disconnect leave it
     * as it is, so isConnected reports the state at construction.
     */
    private boolean connected;
    private Timer timer;

    public BanMYSQLDAO(String username, String password, String dbname,String host, int port) {

        try {
            // If the driver class is missing, only a message is printed; the connect below then
            // fails and connected stays false.
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            System.out.println("MYSQL Driver not found");
        }

        url = "jdbc:mysql://"+host+":"+port+"/"+dbname;
        pw = password;
        user = username;

        try {
            connect();
            connected = true;
        } catch (SQLException e) {
            connected = false;
        }

        // When the first connect failed, no timer is created, which is why disconnect checks timer
        // for null.
        if (connected) {
            //Reconnect every 30 seconds
            timer = new Timer();
            // Every 30 seconds connect() replaces con; the DAO's methods hold its lock, so a
            // statement running on another thread finishes first.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        connect();
                    } catch (SQLException e) {
                        // A failed reconnect is printed and tried again at the next tick.
                        e.printStackTrace();
                    }
                }
            }, 30000, 30000);
        }
    }

    @Override
    public synchronized void connect() throws SQLException {
        // The old connection is closed only once the new one is open, so reconnects do not leak
        // connections and a failed reconnect keeps the old one.
        Connection old = con;
        con = DriverManager.getConnection(url, user, pw);
        if (old != null)
            old.close();
    }

    @Override
    public synchronized void disconnect() throws SQLException {
        // Cancelling first stops the timer from reopening a connection after close; new Timer()
        // runs a non-daemon thread that would otherwise keep running.
        if (timer != null)
            timer.cancel();
        if (con != null) {
            con.close();
            con = null;
        }
    }

    @Override
    public synchronized void addBannedUser(UUID uuid, String reason, Date banned_to) throws SQLException {

        // The check and the insert run under the DAO's lock, and isPlayerBanned re-enters it, so
        // no other call on this DAO can run between them.
        if(!isPlayerBanned(uuid)) {
            deleteExpiredBan(uuid);
            String sql = "INSERT INTO Ban (uuid, username, reason, banned_till) VALUES (?,?,?,?)";
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, uuid.toString());
            stmt.setString(2, Bukkit.getOfflinePlayer(uuid).getName());
            stmt.setString(3, reason);
            // The DATE column keeps only the day, so the ban lasts through the end of that day, as
            // isPlayerBanned reads it.
            stmt.setDate(4, banned_to);
            stmt.execute();
        }
        else
            throw new PlayerIsAlreadyBannedException();
    }

    @Override
    public synchronized void addBannedUser(UUID uuid, String reason) throws SQLException {

        if(!isPlayerBanned(uuid)) {
            deleteExpiredBan(uuid);
            // banned_till stays NULL here, so getPlayerUntilBanned returns null and isPlayerBanned
            // treats the ban as permanent.
            String sql = "INSERT INTO Ban (uuid, username, reason, permanent_ban) VALUES (?,?,?,?)";
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, uuid.toString());
            stmt.setString(2, Bukkit.getOfflinePlayer(uuid).getName());
            stmt.setString(3, reason);
            stmt.setBoolean(4, true);
            stmt.execute();
        }
        else
            throw new PlayerIsAlreadyBannedException();
    }

    /** Drops the row of a ban that has run out, as bans.yml overwrites it, so a new ban is the only row. */
    private void deleteExpiredBan(UUID uuid) throws SQLException {
        PreparedStatement stmt = con.prepareStatement("DELETE FROM Ban WHERE uuid = ?");
        stmt.setString(1, uuid.toString());
        stmt.executeUpdate();
    }

    @Override
    public synchronized void removeBannedUser(UUID uuid) throws SQLException {

        // An expired row counts as not banned, so removing it throws PlayerIsNotBannedException
        // and the row stays until deleteExpiredBan drops it on the next ban.
        if(isPlayerBanned(uuid)) {

            String sql = "DELETE FROM Ban WHERE uuid = ?";
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, uuid.toString());
            stmt.executeUpdate();
        }
        else
            throw new PlayerIsNotBannedException();
    }

    @Override
    public synchronized List<String> getBannedPlayers() throws SQLException {
        List<String> list = new ArrayList<String>();
        String sql = "SELECT uuid,username,banned_till FROM Ban";
        PreparedStatement stmt = con.prepareStatement(sql);

        ResultSet rs = stmt.executeQuery();

        while(rs.next()) {

            Date date = rs.getDate(3);
            // A NULL banned_till is a permanent ban and is listed as -1; otherwise the entry holds
            // midnight of the end day in epoch milliseconds.
            if(date == null)
                list.add(rs.getString(1)+";"+rs.getString(2)+";-1");
            else
                list.add(rs.getString(1)+";"+rs.getString(2)+";"+date.getTime());
        }
        return list;
    }

    @Override
    public synchronized void createBanTables() throws SQLException {

        // IF NOT EXISTS lets this run on every start; uuid is not unique, so deleteExpiredBan is
        // what keeps each player to one row.
        String sql = "CREATE TABLE IF NOT EXISTS Ban(id int NOT NULL AUTO_INCREMENT, uuid VARCHAR(50), username varchar(30)," +
                "reason VARCHAR(100), banned_till date,permanent_ban BOOLEAN, PRIMARY KEY (id))";
        PreparedStatement ps = con.prepareStatement(sql);
        ps.executeUpdate();
    }

    @Override
    public synchronized int getCountOfBannedPlayers() throws SQLException {

        // DISTINCT counts each UUID once, and expired rows are counted as well.
        String sql = "SELECT COUNT(DISTINCT uuid) FROM Ban";

        PreparedStatement stmt = con.prepareStatement(sql);
        ResultSet rs = stmt.executeQuery();

        if(rs.next()) {
            return rs.getInt(1);
        }
        else
            return 0;
    }

    @Override
    public synchronized String getReasonOfBannedPlayer(UUID uuid) throws SQLException {

        String sql = "SELECT reason FROM Ban WHERE uuid = ?";
        PreparedStatement stmt = con.prepareStatement(sql);
        stmt.setString(1,uuid.toString());
        ResultSet rs = stmt.executeQuery();

        // The first matching row's reason is returned; with no row, a fixed sentence is returned
        // instead of null.
        if(rs.next()) {
            return rs.getString(1);
        }
        else
            return "The player got banned without reason";
    }

    @Override
    public synchronized boolean isPlayerBanned(UUID uuid) throws SQLException {

        String sql = "SELECT id FROM Ban WHERE uuid = ?";
        PreparedStatement stmt = con.prepareStatement(sql);
        stmt.setString(1,uuid.toString());
        if (!(stmt.executeQuery()).next())
            return false;
        // A ban with an end date holds through that day; a permanent ban has none.
        Date till = getPlayerUntilBanned(uuid);
        // A till equal to today is not before today, so the player is still banned; a till of
        // yesterday is before today and gives false.
        return till == null || !till.toLocalDate().isBefore(LocalDate.now());
    }

    @Override
    public synchronized Date getPlayerUntilBanned(UUID uuid) throws SQLException {
        String sql = "SELECT banned_till FROM Ban WHERE uuid = ?";
        PreparedStatement stmt = con.prepareStatement(sql);
        stmt.setString(1,uuid.toString());

        ResultSet rs = stmt.executeQuery();
        // Null comes back both for a missing row and for a permanent ban; isPlayerBanned tells
        // these apart by checking for the row first.
        if(rs.next()) {
            return rs.getDate(1);
        }
        else
            return null;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }
}
