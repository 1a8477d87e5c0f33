// Stand-in for Bukkit's scheduler: tasks run on server ticks, which the stand-in server advances.
// runTask runs on the next tick, runTaskLater after its delay, runTaskTimer every period until
// cancelled; runTaskAsynchronously runs at once.
package org.bukkit.scheduler;

import java.util.Comparator;
import java.util.PriorityQueue;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final PriorityQueue<Task> queue = new PriorityQueue<>(
            Comparator.comparingLong((Task task) -> task.due).thenComparingLong(task -> task.id));
    private long currentTick;
    private long nextId;

    public BukkitTask runTask(JavaPlugin plugin, Runnable runnable) {
        return schedule(runnable, 1, 0);
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable runnable, long delay) {
        return schedule(runnable, delay, 0);
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        return schedule(runnable, delay, period);
    }

    public BukkitTask runTaskAsynchronously(JavaPlugin plugin, Runnable runnable) {
        Task task = new Task(runnable, 0);
        runnable.run();
        return task;
    }

    /** Stand-in: runs one server tick, every task that is due by it in the order scheduled. */
    public void tick() {
        currentTick++;
        while (!queue.isEmpty() && queue.peek().due <= currentTick) {
            Task task = queue.poll();
            if (task.cancelled) continue;
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Period 0 runs once here; Bukkit repeats it every tick.
            if (task.period > 0 && !task.cancelled) {
                task.due = currentTick + task.period;
                queue.add(task);
            }
        }
    }

    private Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, period);
        // A task never runs on the tick that scheduled it.
        task.due = currentTick + Math.max(1, delay);
        queue.add(task);
        return task;
    }

    private final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private final long id = nextId++;
        private long due;
        private boolean cancelled;

        private Task(Runnable runnable, long period) {
            this.runnable = runnable;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
