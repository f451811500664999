/*
 * Calls the player data store's addTimeStatistic on a synchronous repeating task, first after 400
 * ticks (20 seconds at 20 ticks per second) and then every 72000 ticks, which is one hour.
 */
package com.teldeno.mcguicontrol.scheduler;

import com.teldeno.mcguicontrol.main.Main;

public class Statistics {

    private final static int SECONDS = 3600;
    private Main main;

    public Statistics(Main main) {
        this.main = main;
        this.main.getServer().getScheduler().scheduleSyncRepeatingTask(main,
                new Runnable() {
                    @Override
                    public void run() {
                        main.getPlayerDataDAO().addTimeStatistic();
                    }
                },
                20L*20,
                20L*SECONDS);
    }

}
