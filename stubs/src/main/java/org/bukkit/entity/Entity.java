// Stand-in for Bukkit's Entity: a named thing at a place, set on fire with a print.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;

public class Entity
{
	final Server server;
	final String name;
	Location location;
	public Entity(Server server, String name, Location location)
	{
		this.server = server;
		this.name = name;
		this.location = location;
	}
	public String getName()
	{
		return name;
	}
	public World getWorld()
	{
		return location.getWorld();
	}
	public Location getLocation()
	{
		return location;
	}
	public void setFireTicks(int ticks)
	{
		// The value is only printed, not kept, unlike Bukkit.
		server.print("* " + name + " fire ticks " + ticks);
	}
}
