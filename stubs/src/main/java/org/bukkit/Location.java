// Stand-in for Bukkit's Location: a place in a world, equal to any other at the same place.
package org.bukkit;

import java.util.Objects;

public class Location
{
	final World world;
	final double x, y, z;
	public Location(World world, double x, double y, double z)
	{
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}
	public World getWorld()
	{
		return world;
	}
	public int getBlockX()
	{
		return (int) Math.floor(x);
	}
	public int getBlockY()
	{
		return (int) Math.floor(y);
	}
	public int getBlockZ()
	{
		return (int) Math.floor(z);
	}
	@Override
	public boolean equals(Object o)
	{
		// Bukkit also compares yaw and pitch, which this stub lacks.
		return o instanceof Location l && l.world == world && l.x == x && l.y == y && l.z == z;
	}
	@Override
	public int hashCode()
	{
		return Objects.hash(world, x, y, z);
	}
	@Override
	public String toString()
	{
		return world.getName() + " " + x + " " + y + " " + z;
	}
}
