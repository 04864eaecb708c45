// Stand-in for Bukkit's CommandSender: who runs a command.
package org.bukkit.command;

public interface CommandSender
{
	void sendMessage(String message);
}
