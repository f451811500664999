/*
 * Keeps per-player data and money in a MySQL PlayerData table keyed by UUID, plus a Statistics
 * table of online-player counts. The constructor connects once and only then starts a Timer that
 * replaces the connection every 30 seconds; disconnect stops the timer and closes the connection.
 * All database methods synchronize on the DAO, so sendPayment can call getBalance, substractMoney
 * and addMoney inside one transaction without another thread using the shared connection between
 * them. Logout locations are stored as "world;x;y;z" text, written by locationToString and read
 * back by getLocationFromString.
 */
package com.teldeno.mcguicontrol.mysql.playerData;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class MYSQLPlayerDataDAO implements PlayerDataDAO {

    private Connection con;
    private String url;
    private String user;
    private String password;
    private boolean connected;
    private Timer timer;

    //Constructor
    public MYSQLPlayerDataDAO(String host, String user, String password, String dbName) {
        this.url = "jdbc:mysql://" + host + "/" + dbName;
        this.user = user;
        this.password = password;

        try {
            connect();
            connected = true;
        } catch (SQLException e) {
            connected = false;
        }

        // The timer is only started after a successful first connect, so disconnect checks timer
        // for null.
        if (connected) {
            //Reconnect every 30 seconds
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Exceptions are swallowed; a failed reconnect keeps the old connection.
                        connect();
                    } catch (Exception e) {
                    }
                }
            }, 30000, 30000);
        }

    }

    @Override
    public synchronized void connect() throws SQLException {
        // The old connection is closed only once the new one is open, and the DAO's methods hold
        // its lock, so a reconnect never closes a connection in use.
        Connection old = con;
        con = DriverManager.getConnection(this.url, this.user, this.password);
        if (old != null)
            old.close();
    }

    @Override
    public synchronized void disconnect() throws SQLException {
        // new Timer() runs a non-daemon thread, so cancelling it here also stops it from reopening
        // a connection after close.
        if (timer != null)
            timer.cancel();
        if (con != null) {
            con.close();
            con = null;
        }
    }

    @Override
    public synchronized void createTables() throws SQLException {
        // uuid is the primary key, so updatePlayerData has to choose between UPDATE and INSERT;
        // money as NUMERIC(15,2) keeps two decimal places.
        String sql = "CREATE TABLE IF NOT EXISTS PlayerData(uuid varchar(50) PRIMARY KEY, username varchar(30)," +
                " last_seen DATE, logout_location varchar(300)," +
                "money NUMERIC(15,2),total_playtime BIGINT,kills int,deaths int)";

        PreparedStatement stmt = con.prepareStatement(sql);
        stmt.execute();

        // Statistics has no key, so each addTimeStatistic call adds a new row.
        sql = "CREATE TABLE IF NOT EXISTS Statistics(date DATE,players INT)";
        con.prepareStatement(sql)
                .execute();
    }

    @Override
    public synchronized void addTimeStatistic() {

        try {
            String sql = "INSERT INTO Statistics (date,players) VALUES (?,?)";

            PreparedStatement stmt = con.prepareStatement(sql);

            // The DATE column keeps only the day, so several samples taken on one day share the
            // same date.
            stmt.setDate(1, new Date(System.currentTimeMillis()));
            stmt.setInt(2, Bukkit.getOnlinePlayers().size());

            stmt.execute();
        } catch (SQLException e) {
            // Errors are printed and not passed on, so a failed sample is simply lost.
            e.printStackTrace();
        }
    }

    @Override
    public synchronized PlayerData getPlayerData(UUID player) throws SQLException {
        String sql = "SELECT uuid, username, last_seen, logout_location, money, total_playtime, kills, deaths FROM PlayerData WHERE uuid = ?";

        try {
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, player.toString());

            ResultSet rs = stmt.executeQuery();


            // uuid is the primary key, so at most one row can match.
            if (rs.next()) {

                // money is read back as a double, and logout_location is parsed into a Location.
                return new PlayerData(UUID.fromString(rs.getString(1)), rs.getString(2), rs.getDate(3), this.getLocationFromString(rs.getString(4)), rs.getDouble(5), rs.getLong(6), rs.getInt(7), rs.getInt(8));
            } else {
                return null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // An SQL error also gives null, so callers see it the same way as a player with no
            // row.
            return null;
        }

    }

    @Override
    public synchronized void updatePlayerData(PlayerData playerData) throws SQLException {
        // Check and write run under the DAO's lock, so two first saves from this plug-in cannot
        // both reach the INSERT.
        if (this.doesPlayerDataExist(playerData.getUuid())) {
            //The playerdata exists
            String sql = "UPDATE PlayerData SET username = ?, last_seen = ?, logout_location = ?, money = ?, total_playtime = ?, kills = ?, deaths = ? WHERE uuid = ?";

            // The parameters follow the SET order with uuid last for the WHERE clause; the INSERT
            // below puts uuid first.
            PreparedStatement stmt = con.prepareStatement(sql);

            stmt.setString(1, playerData.getPlayerName());
            // last_seen goes into a DATE column, so only the day is kept.
            stmt.setDate(2, playerData.getLast_seen());
            stmt.setString(3,this.locationToString(playerData.getLogout_location()));
            stmt.setDouble(4, playerData.getMoney());
            stmt.setLong(5, playerData.getTotalPlaytime());
            stmt.setInt(6,playerData.getKills());
            stmt.setInt(7,playerData.getDeaths());
            stmt.setString(8,playerData.getUuid().toString());


            stmt.executeUpdate();
        } else {
            //The playerdata does not exist
            String sql = "INSERT INTO PlayerData (uuid, username, last_seen, logout_location, money, total_playtime,kills, deaths) VALUES (?,?,?,?,?,?,?,?)";
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, playerData.getUuid().toString());
            stmt.setString(2, playerData.getPlayerName());
            stmt.setDate(3, playerData.getLast_seen());
            stmt.setString(4,this.locationToString(playerData.getLogout_location()));
            stmt.setDouble(5, playerData.getMoney());
            stmt.setLong(6, playerData.getTotalPlaytime());
            stmt.setInt(7,playerData.getKills());
            stmt.setInt(8,playerData.getDeaths());

            stmt.executeUpdate();
        }
    }

    @Override
    public synchronized boolean doesPlayerDataExist(UUID uuid) throws SQLException {
        String sql = "SELECT username FROM PlayerData WHERE uuid = ?";
        PreparedStatement stmt = con.prepareStatement(sql);
        stmt.setString(1, uuid.toString());
        ResultSet rs = stmt.executeQuery();
        // Only whether a row exists matters; the username value is not read.
        return rs.next();
    }

    @Override
    public boolean isConnected() {
        // True from a successful connect until disconnect sets con to null; a failed reconnect
        // keeps the old connection, so it stays true.
        return con != null;
    }

    @Override
    public synchronized void sendPayment(UUID from, UUID to, double amount) throws SQLException {

        // Zero is allowed; negative, NaN and infinite amounts are rejected with
        // IllegalArgumentException before any balance is read.
        if(amount < 0 || Double.isNaN(amount) || Double.isInfinite(amount)) {
            throw new IllegalArgumentException("The amount must not be negative");
        }

        double sender_balance = this.getBalance(from);

        // A missing player throws IllegalArgumentException too, as getBalance does.
        if(this.doesPlayerDataExist(from) && this.doesPlayerDataExist(to)) {

            // With a balance of 50, an amount of 20 leaves 30 and the transfer goes ahead; an
            // amount of 60 gives -10, so NotEnoughMoneyException is thrown and nothing is written.
            if(sender_balance-amount >= 0) {
                //We start a mysql transaction - if something fails the whole transaction will get aborted
                try {
                    // With autocommit off, the two UPDATEs stay uncommitted until commit, so a
                    // failure in addMoney also undoes the subtraction.
                    con.setAutoCommit(false);

                    this.substractMoney(from,amount);
                    this.addMoney(to,amount);

                    con.commit();
                } catch(SQLException e) {
                    //Some error happened - abort transaction
                    con.rollback();
                    throw e;
                } finally {
                    // Autocommit is restored after either commit or rollback, so later single
                    // statements on the shared connection commit on their own again.
                    con.setAutoCommit(true);
                }
            } else {
                throw new NotEnoughMoneyException("He has a balance of "+sender_balance+" and tried to transfer "+amount);
            }
        } else {
            throw new IllegalArgumentException("Player does not exist in the database");
        }
    }

    @Override
    public synchronized double getBalance(UUID player) throws SQLException {

        String sql = "SELECT money FROM PlayerData WHERE uuid = ?";

        PreparedStatement stmt = con.prepareStatement(sql);
        stmt.setString(1,player.toString());

        ResultSet rs = stmt.executeQuery();
        if(rs.next()) {
            return rs.getDouble(1);
        } else {
            // A missing player throws here instead of reading as a balance of 0.
            throw new IllegalArgumentException("Player does not exist in the database");
        }
    }

    @Override
    public synchronized void substractMoney(UUID player, double amount) throws SQLException {

        // The new balance is worked out in Java and written as an absolute value; a balance of 30
        // minus 10 writes 20, and nothing here stops it from going below zero.
        double balance = this.getBalance(player);
        String sql = "UPDATE PlayerData SET money = ? WHERE uuid = ?";

        PreparedStatement stmt = con.prepareStatement(sql);

        // Read and write are separate statements under the DAO's lock; only a change made outside
        // this plug-in between them is overwritten.
        stmt.setDouble(1,(balance-amount));
        stmt.setString(2,player.toString());

        stmt.executeUpdate();
    }

    @Override
    public synchronized void addMoney(UUID player, double amount) throws SQLException {

        // A balance of 20 plus 10 writes 30; a missing player throws in getBalance before any
        // update.
        double balance = this.getBalance(player);
        String sql = "UPDATE PlayerData SET money = ? WHERE uuid = ?";

        PreparedStatement stmt = con.prepareStatement(sql);

        stmt.setDouble(1,(balance+amount));
        stmt.setString(2,player.toString());

        stmt.executeUpdate();
    }

    private Location getLocationFromString(String str) {
        // For example, "world;10.5;64.0;-3.25" gives world "world" and x 10.5, y 64.0, z -3.25;
        // yaw and pitch are not stored, so both are 0 in the new Location.
        String[] data = str.split(";");
        String world = data[0];
        double x = Double.parseDouble(data[1]);
        double y = Double.parseDouble(data[2]);
        double z = Double.parseDouble(data[3]);

        // Bukkit.getWorld returns null for a world that is not loaded, and that null is passed
        // into the Location.
        return new Location(Bukkit.getWorld(world),x,y,z);
    }

    private String locationToString(Location loc) {
        // The world is stored by name, and ';' separates the fields that getLocationFromString
        // splits on.
        return loc.getWorld().getName()+";"+loc.getX()+";"+loc.getY()+";"+loc.getZ();
    }
}
