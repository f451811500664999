package com.teldeno.mcguicontrol.mysql.playerData;

import java.sql.SQLException;
import java.util.UUID;

/**
 * Storage contract for player records, balances and online counts.
 */
public interface PlayerDataDAO {

    /**
     * Connect to the remote resource
     * @throws java.sql.SQLException
     */
    public void connect()  throws SQLException;

    /**
     * Disconnect from the remote resource
     * @throws java.sql.SQLException
     */
    public void disconnect() throws SQLException;

    /**
     * Add table containing the playerData
     * @throws java.sql.SQLException
     */
    public void createTables() throws SQLException;

    public PlayerData getPlayerData(UUID player) throws SQLException;


    /**
     * Updates the playerData to the database.
     * @param playerData
     */
    public void updatePlayerData(PlayerData playerData) throws SQLException;

    public boolean doesPlayerDataExist(UUID uuid) throws SQLException;

    public boolean isConnected();

    /**
     * The player from will send the specified amount of money to to
     * @param from
     * @param to
     * @param amount
     * @throws NotEnoughMoneyException if the player does not have enough money
     */
    public void sendPayment(UUID from,UUID to, double amount) throws SQLException;

    public double getBalance(UUID player) throws SQLException;
    public void substractMoney(UUID player,double amount) throws SQLException;
    /**
     * Adds to the stored balance by reading it and writing back the sum.
     */
    public void addMoney(UUID player,double amount) throws SQLException;
    public void addTimeStatistic();

}
