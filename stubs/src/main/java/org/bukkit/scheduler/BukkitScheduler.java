// Stand-in for the Bukkit API: the server's task scheduler (20 ticks a second; sync tasks run on the main thread).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task on the main thread after delay ticks; returns its id (-1 if the plug-in is disabled). */
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

    int scheduleSyncDelayedTask(Plugin plugin, Runnable task);

    /** Runs the task on the main thread after delay ticks, then every period ticks; returns its id. */
    int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

    /** Runs the task on a pool thread after delay ticks, then every period ticks. */
    BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);

    void cancelTask(int taskId);

    void cancelTasks(Plugin plugin);
}
