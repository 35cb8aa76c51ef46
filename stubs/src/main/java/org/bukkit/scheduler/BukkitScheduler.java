// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Repeating tasks, run by the server's tick loop. */
public class BukkitScheduler {
	private static class Task {
		final JavaPlugin plugin;
		final Runnable task;
		final long period;
		long wait;

		Task(JavaPlugin plugin, Runnable task, long delay, long period) {
			this.plugin = plugin;
			this.task = task;
			this.wait = delay;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private int ids;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(plugin, task, delay, period));
		return ++ids;
	}

	/** Every plugin's tasks. */
	public void cancelAllTasks() { tasks.clear(); }

	public void cancelTasks(JavaPlugin plugin) {
		for (Task t : new ArrayList<Task>(tasks)) {
			if (t.plugin == plugin) tasks.remove(t);
		}
	}

	/** One tick: each task whose wait is over runs; an exception is printed and the task goes on. */
	public void tick() {
		for (Task t : new ArrayList<Task>(tasks)) {
			if (--t.wait > 0) continue;
			t.wait = t.period;
			try {
				t.task.run();
			} catch (Throwable e) {
				System.err.println("Task of " + t.plugin.getDescription().getName() + " generated an exception");
				e.printStackTrace();
			}
		}
	}
}
