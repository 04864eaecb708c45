// Stand-in for Bukkit's Creature: a mob.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;

public class Creature extends Entity
{
	public Creature(Server server, String name, Location location)
	{
		super(server, name, location);
	}
}
