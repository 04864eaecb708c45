// Stand-in for Bukkit's PluginManager: registers listeners' @EventHandler methods and calls them.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
	final Server server;
	final Map<Method, Listener> handlers = new LinkedHashMap<>();
	public PluginManager(Server server)
	{
		this.server = server;
	}
	/**
	 * The plugin argument is ignored, while Bukkit ties each handler to its plugin and orders
	 * handlers by priority.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		for(Method method : listener.getClass().getDeclaredMethods())
		{
			if(method.isAnnotationPresent(EventHandler.class))
			{
				method.setAccessible(true);
				handlers.put(method, listener);
			}
		}
	}
	/** Hands the event to each handler that takes it; a cancelled event is printed. */
	public <T extends Event> T callEvent(T event)
	{
		for(Map.Entry<Method, Listener> handler : handlers.entrySet())
		{
			if(handler.getKey().getParameterTypes()[0].isInstance(event))
			{
				server.safely(() ->
				{
					try
					{
						handler.getKey().invoke(handler.getValue(), event);
					}
					catch(ReflectiveOperationException e)
					{
						throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
					}
				});
			}
		}
		if(event.isCancelled())
		{
			server.print("* " + event.getClass().getSimpleName() + " cancelled");
		}
		return event;
	}
}
