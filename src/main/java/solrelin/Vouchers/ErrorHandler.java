package solrelin.Vouchers;

import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.entity.Player;

/**
 * Sets up a player's records so later lookups find them, and checks typed numbers.
 */
public class ErrorHandler
{
	Vouchers plugin;
	public ErrorHandler(Vouchers plugin)
	{
		this.plugin = plugin;
	}
	boolean isInt(String text)
	{
		try
		{
			// Null, empty text and numbers past the int range give false. A leading + or - is
			// accepted.
			Integer.parseInt(text);
			return true;
		}
		catch(NumberFormatException e)
		{
			return false;
		}
	}
	/**
	 * A player with no record gets an empty voucher table, no cooldowns and no owned blocks.
	 * Records that exist are kept.
	 */
	void handleNoEntry(Player player)
	{
		String playerName = player.getName();
		plugin.voucherDatabase.putIfAbsent(playerName, new HashMap<String, Integer>());
		plugin.coolingDown.putIfAbsent(playerName, new HashSet<String>());
		plugin.ownedBlockAmount.putIfAbsent(playerName, 0);
	}
	/**
	 * Every loaded type the player's table lacks is added with 0 vouchers.
	 */
	void handleTypePopulation(Player player)
	{
		// This needs handleNoEntry first for this player; otherwise voucherSet is null and
		// putIfAbsent throws.
		HashMap<String, Integer> voucherSet = plugin.voucherDatabase.get(player.getName());
		for(String type : plugin.voucherTypes.keySet())
		{
			voucherSet.putIfAbsent(type, 0);
		}
	}
}
