// Stand-in for Bukkit's Player: messages, permissions, health, hand and sneaking; changes are printed.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player extends Entity implements CommandSender, OfflinePlayer
{
	public final Set<String> permissions = new HashSet<>();
	public ItemStack itemInHand = new ItemStack(Material.AIR);
	public boolean sneaking;
	int health = 20;
	public Player(Server server, String name, Location location)
	{
		super(server, name, location);
	}
	public void sendMessage(String message)
	{
		server.print("[" + name + "] " + message);
	}
	/**
	 * Only nodes added to permissions count here, while Bukkit also grants permission defaults and
	 * operator rights.
	 */
	public boolean hasPermission(String node)
	{
		return permissions.contains(node);
	}
	/**
	 * Always true in this stub.
	 */
	public boolean isOnline()
	{
		return true;
	}
	public boolean isSneaking()
	{
		return sneaking;
	}
	public ItemStack getItemInHand()
	{
		return itemInHand;
	}
	public int getHealth()
	{
		return health;
	}
	public void setHealth(int health)
	{
		this.health = health;
		server.print("* " + name + " health " + health);
	}
	public boolean teleport(Location to)
	{
		location = to;
		server.print("* " + name + " at " + to);
		return true;
	}
	/** Runs a command line (no slash) with no PlayerCommandPreprocessEvent. */
	public boolean performCommand(String line)
	{
		return server.dispatchCommand(this, line);
	}
}
