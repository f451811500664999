// Stand-in server: the scheduler. Sync tasks run in tick() (the main thread), async ones on a thread pool.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Keeps every task in one map ordered by id; tick() advances the tick count, then runs the sync
 * tasks that are due, in id order, on the calling thread, and hands due async ones to a daemon
 * thread pool. A delay below one tick becomes one, and a repeating period below one becomes one.
 */
public class StandInScheduler implements BukkitScheduler {
    private final Map<Integer, Task> tasks = new TreeMap<>();
    private int nextId = 1;
    private long currentTick;
    private final AtomicInteger threads = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Async Task #" + threads.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    final class Task implements BukkitTask {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final boolean sync;
        final long period;
        long nextRun;
        volatile boolean cancelled;

        Task(int id, Plugin plugin, Runnable runnable, boolean sync, long nextRun, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.sync = sync;
            this.nextRun = nextRun;
            this.period = period;
        }

        void run() {
            if (cancelled) return;
            try {
                runnable.run();
            } catch (Throwable t) {
                StandInLog.write("Task #" + id + " for " + plugin.getDescription().getFullName()
                        + " generated an exception", true);
                t.printStackTrace();
            }
        }
    }

    /**
     * A null task is accepted here and fails only when it runs, where the exception is logged; the
     * real server's scheduler rejects a null plugin or task up front with
     * IllegalArgumentException.
     */
    private synchronized Task add(Plugin plugin, Runnable task, boolean sync, long delay, long period) {
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register task while disabled: " + plugin.getName());
        }
        Task t = new Task(nextId++, plugin, task, sync, currentTick + Math.max(1, delay), period);
        tasks.put(t.id, t);
        return t;
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, true, delay, 0).id;
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return scheduleSyncDelayedTask(plugin, task, 0);
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, true, delay, Math.max(1, period)).id;
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, false, delay, Math.max(1, period));
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        Task t = tasks.remove(taskId);
        if (t != null) t.cancelled = true;
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        tasks.values().removeIf(t -> {
            if (t.plugin != plugin) return false;
            t.cancelled = true;
            return true;
        });
    }

    public synchronized long getCurrentTick() {
        return currentTick;
    }

    /** Advances one tick: runs the sync tasks now due (by id) and hands the due async ones to the pool. */
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Task t : new ArrayList<>(tasks.values())) {
                if (t.nextRun > currentTick) continue;
                due.add(t);
                if (t.period > 0) t.nextRun = currentTick + t.period;
                else tasks.remove(t.id);
            }
        }
        for (Task t : due) {
            if (t.sync) t.run();
            else pool.execute(t::run);
        }
    }

    /** Drops every task and stops the pool (waiting a little for running async tasks). */
    void shutdown() {
        synchronized (this) {
            tasks.values().forEach(t -> t.cancelled = true);
            tasks.clear();
        }
        pool.shutdown();
        try {
            pool.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
