// Stand-in for Bukkit's Event: something that happened, which a handler may cancel.
package org.bukkit.event;

public class Event
{
	/**
	 * Every event can be cancelled here, while Bukkit allows this only for Cancellable events.
	 */
	boolean cancelled;
	public boolean isCancelled()
	{
		return cancelled;
	}
	public void setCancelled(boolean cancel)
	{
		cancelled = cancel;
	}
}
