// Stand-in for Bukkit's Block: a place in a world with a type, and the lines of a sign there.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block
{
	final Location location;
	Material type;
	final Sign sign = new Sign();
	public Block(Location location, Material type)
	{
		this.location = location;
		this.type = type;
	}
	public Location getLocation()
	{
		return location;
	}
	public Material getType()
	{
		return type;
	}
	public void setType(Material type)
	{
		this.type = type;
	}
	public BlockState getState()
	{
		// This gives the live sign, so setLine shows at once. Bukkit gives a copy that needs
		// update().
		return type == Material.SIGN_POST ? sign : new BlockState();
	}
}
