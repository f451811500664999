package com.teldeno.mcguicontrol.scheduler;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.mysql.ban.BanIDAO;
import com.teldeno.mcguicontrol.mysql.ban.BanMYSQLDAO;
import com.teldeno.mcguicontrol.mysql.playerData.PlayerDataDAO;

import java.util.UUID;

/**
 * Keeps the MySQL connections of the ban and player-data DAOs alive: once a minute, off the main
 * thread, each DAO that was connected at start runs a cheap query and reconnects when the query
 * fails. The file DAO and DAOs that are not connected are left alone. The task is an ordinary
 * plugin task, so the server cancels it when the plugin is disabled.
 */
public class DBPinger {

    /**
     * The task runs every 20 * 60 = 1200 ticks, and its first run comes after one minute, not at
     * start.
     */
    private final static int SECONDS = 60;
    /**
     * No player has this UUID; it only gives the queries something to look for.
     */
    private final static UUID NOBODY = new UUID(0, 0);
    private Main main;

    public DBPinger(Main main) {
        this.main = main;
    }

    public void start() {
        // Both DAOs are chosen once and kept in final locals, so the task keeps pinging these same
        // instances. A DAO that connects later is never pinged.
        final BanIDAO banDAO = main.getBanDAO() instanceof BanMYSQLDAO && main.getBanDAO().isConnected() ? main.getBanDAO() : null;
        final PlayerDataDAO playerDataDAO = main.getPlayerDataDAO() != null && main.getPlayerDataDAO().isConnected() ? main.getPlayerDataDAO() : null;
        // There is nothing to keep alive, so no task is scheduled.
        if (banDAO == null && playerDataDAO == null)
            return;
        // It runs off the main thread so a slow query or reconnect does not hold up server ticks.
        main.getServer().getScheduler().runTaskTimerAsynchronously(main, new Runnable() {
            @Override
            public void run() {
                if (banDAO != null) {
                    try {
                        // The result is ignored; only whether the query throws matters.
                        banDAO.isPlayerBanned(NOBODY);
                    } catch (Exception e) {
                        // A closed or lost connection (con null after a failed reconnect) is
                        // opened again.
                        try {
                            banDAO.connect();
                        } catch (Exception e1) {
                            // A failed reconnect is only printed, and the next run a minute later
                            // tries again.
                            e1.printStackTrace();
                        }
                    }
                }
                if (playerDataDAO != null) {
                    try {
                        playerDataDAO.doesPlayerDataExist(NOBODY);
                    } catch (Exception e) {
                        try {
                            playerDataDAO.connect();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }, 20L*SECONDS, 20L*SECONDS);
    }

}
