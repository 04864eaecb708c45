// Stand-in for Bukkit's Server: the online players, one world, the managers, and the plug-in's commands.
package org.bukkit;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server
{
	final PrintStream out;
	public final Map<String, Player> players = new LinkedHashMap<>();
	public JavaPlugin plugin;
	final World world = new World(this, "world");
	final PluginManager pluginManager = new PluginManager(this);
	final BukkitScheduler scheduler = new BukkitScheduler(this);
	final ServicesManager servicesManager = new ServicesManager();
	public Server(PrintStream out)
	{
		this.out = out;
	}
	/** Prints a line with its colour codes taken out. */
	public void print(String line)
	{
		out.println(line.replaceAll("\u00a7.", ""));
	}
	/** Runs plug-in code; what it throws is printed, and the server goes on. */
	public void safely(Runnable code)
	{
		try
		{
			code.run();
		}
		catch(RuntimeException e)
		{
			print("! " + e);
			e.printStackTrace();
		}
	}
	public PluginManager getPluginManager()
	{
		return pluginManager;
	}
	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}
	public ServicesManager getServicesManager()
	{
		return servicesManager;
	}
	public Collection<Player> getOnlinePlayers()
	{
		return players.values();
	}
	public Player getPlayer(String name)
	{
		return players.get(name);
	}
	public OfflinePlayer getOfflinePlayer(String name)
	{
		Player player = players.get(name);
		return player != null ? player : () -> false;
	}
	public World getWorld(String name)
	{
		return world.getName().equals(name) ? world : null;
	}
	/** Runs a command line (no slash) for a player: the plug-in's onCommand, or unknown. */
	public boolean dispatchCommand(Player player, String line)
	{
		print("* " + player.getName() + " ran /" + line);
		String[] words = line.trim().split(" +");
		String label = words[0].toLowerCase();
		// Only the loaded plug-in's own commands are looked up, by lower-cased label; Bukkit's
		// dispatchCommand also reaches built-in commands and other plug-ins' commands, which here
		// answer Unknown command.
		Map<String, Object> command = plugin == null ? null : plugin.getDescription().getCommands().get(label);
		if(command == null)
		{
			player.sendMessage("Unknown command /" + label + ".");
			return false;
		}
		Object permission = command.get("permission");
		if(permission != null && !player.hasPermission(permission.toString()))
		{
			player.sendMessage("You don't have permission to use /" + label + ".");
			return true;
		}
		safely(() ->
		{
			if(!plugin.onCommand(player, new Command(label), label, Arrays.copyOfRange(words, 1, words.length)))
			{
				Object usage = command.get("usage");
				player.sendMessage(usage == null ? "/" + label : usage.toString().replace("<command>", label));
			}
		});
		return true;
	}
}
