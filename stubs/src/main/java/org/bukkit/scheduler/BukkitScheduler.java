// Stand-in for Bukkit's scheduler: delayed tasks run in order when the server's clock reaches their tick.
package org.bukkit.scheduler;

import java.util.Comparator;
import java.util.PriorityQueue;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler
{
	record Task(long due, int id, Runnable code)
	{
	}
	final Server server;
	final PriorityQueue<Task> tasks = new PriorityQueue<>(Comparator.comparingLong(Task::due).thenComparingInt(Task::id));
	long tick;
	int lastId;
	public BukkitScheduler(Server server)
	{
		this.server = server;
	}
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay)
	{
		// Ticks pass only through advance, not by themselves as on a Bukkit server.
		tasks.add(new Task(tick + delay, ++lastId, task));
		return lastId;
	}
	/** Lets the ticks pass, running each task that comes due, those scheduled meanwhile too. */
	public void advance(long ticks)
	{
		long end = tick + ticks;
		while(!tasks.isEmpty() && tasks.peek().due() <= end)
		{
			Task task = tasks.poll();
			tick = task.due();
			server.safely(task.code());
		}
		tick = end;
	}
}
