// Stand-in for Bukkit's JavaPlugin: what a plug-in's main class gets from the server.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin
{
	Server server;
	PluginDescriptionFile description;
	File dataFolder;
	/** The stand-in server calls this once, before onEnable. */
	public void init(Server server, PluginDescriptionFile description, File dataFolder)
	{
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
	}
	public Server getServer()
	{
		return server;
	}
	public PluginDescriptionFile getDescription()
	{
		return description;
	}
	public File getDataFolder()
	{
		return dataFolder;
	}
	public void onEnable()
	{
	}
	public void onDisable()
	{
	}
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		return false;
	}
}
