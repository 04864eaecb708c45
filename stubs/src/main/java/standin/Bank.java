// Stand-in economy for Vault: balances by player name, in memory; each change is printed.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Server;

public class Bank implements Economy
{
	final Server server;
	final Map<String, Double> balances = new HashMap<>();
	public Bank(Server server)
	{
		this.server = server;
	}
	public boolean has(String playerName, double amount)
	{
		return balances.getOrDefault(playerName, 0.0) >= amount;
	}
	/**
	 * Returns nothing, unlike Vault's EconomyResponse, and lets the balance go below zero.
	 */
	public void withdrawPlayer(String playerName, double amount)
	{
		set(playerName, balances.getOrDefault(playerName, 0.0) - amount);
	}
	void set(String playerName, double amount)
	{
		balances.put(playerName, amount);
		server.print("* " + playerName + " balance " + amount);
	}
}
