// Stand-in for Bukkit's World: time, weather, PvP and blocks, each change printed.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class World
{
	final Server server;
	final String name;
	final Map<Location, Block> blocks = new HashMap<>();
	boolean storm, thundering, pvp = true;
	public World(Server server, String name)
	{
		this.server = server;
		this.name = name;
	}
	public String getName()
	{
		return name;
	}
	public List<Player> getPlayers()
	{
		List<Player> players = new ArrayList<>();
		for(Player player : server.getOnlinePlayers())
		{
			if(player.getWorld() == this)
			{
				players.add(player);
			}
		}
		return players;
	}
	public void setTime(long time)
	{
		// This only prints; unlike Bukkit's World, this one keeps no time that could be read back.
		server.print("* " + name + " time " + time);
	}
	public boolean hasStorm()
	{
		return storm;
	}
	public void setStorm(boolean storm)
	{
		this.storm = storm;
		server.print("* " + name + " storm " + storm);
	}
	public boolean isThundering()
	{
		return thundering;
	}
	public void setThundering(boolean thundering)
	{
		this.thundering = thundering;
		server.print("* " + name + " thunder " + thundering);
	}
	public boolean getPVP()
	{
		return pvp;
	}
	public void setPVP(boolean pvp)
	{
		this.pvp = pvp;
		server.print("* " + name + " pvp " + pvp);
	}
	public void strikeLightningEffect(Location loc)
	{
		server.print("* lightning at " + loc);
	}
	/** Blocks nobody changed are bedrock at y 0, stone up to 60, dirt up to 63 and air above. */
	public Block getBlockAt(int x, int y, int z)
	{
		return blocks.computeIfAbsent(new Location(this, x, y, z), loc -> new Block(loc,
				y == 0 ? Material.BEDROCK : y <= 60 ? Material.STONE : y <= 63 ? Material.DIRT : Material.AIR));
	}
}
