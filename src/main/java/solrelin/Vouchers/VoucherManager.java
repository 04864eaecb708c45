/*
 * Keeps per-player voucher counts in the plugin's voucherDatabase, a map from player name to a map
 * from type to count, and handles timed cool-downs and delayed warm-up actions. The constructor
 * adds nine built-in type names to defaultTypes. Use rights come from permissions, and both timers
 * schedule sync tasks at seconds times 20 ticks.
 */
package solrelin.Vouchers;

import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.entity.Player;

public class VoucherManager 
{
	Vouchers plugin;
	public VoucherManager(Vouchers plugin)
	{
		this.plugin = plugin;
		populateDefaultList();
	}
	void populateDefaultList()
	{
		plugin.defaultTypes.add("Protection");
		plugin.defaultTypes.add("Teleport");
		plugin.defaultTypes.add("Heal");
		plugin.defaultTypes.add("Timeshift");
		plugin.defaultTypes.add("Parachute");
		plugin.defaultTypes.add("Resurrect");
		plugin.defaultTypes.add("Superpick");
		plugin.defaultTypes.add("Sunshine");
		plugin.defaultTypes.add("Thunderpunch");
	}
	int getVoucherAmount(String name, String type)
	{		
		int vouchers = 0;
		HashMap<String,Integer> voucherSet;
		voucherSet = plugin.voucherDatabase.get(name);
		// Reads the nested map by player name, then by type name.
		vouchers = voucherSet.get(type);
		return vouchers;
	}
	void updateVoucherAmount(String name, String type, int amount)
	{
		HashMap<String,Integer> voucherSet;
		voucherSet = plugin.voucherDatabase.get(name);
		// The amount is a signed delta: -1 spends one voucher, and a shop purchase adds its count.
		int startAmount = getVoucherAmount(name, type);
		int endAmount = startAmount+amount;
		voucherSet.put(type, endAmount);
		plugin.voucherDatabase.put(name, voucherSet);
	}
	boolean canUseVoucher(Player player, String type)
	{
		// Either the permission for this type or the wildcard permission Vouchers.use.* grants
		// use.
		if(!(player.hasPermission("Vouchers.use."+type) || player.hasPermission("Vouchers.use.*")))
		{
			return false;
		}
		else
		{
			return true;
		}
	}	
	void coolDown(final Player player, final String type)
	{
		final String playerName = player.getName();
		HashSet<String> list = plugin.coolingDown.get(playerName);
		// The type stays in the player's coolingDown set until the task below removes it after the
		// configured seconds.
		list.add(type);
		plugin.coolingDown.put(playerName, list);
		int time = plugin.coolDownTimes.get(type);
		player.sendMessage(plugin.red+"Your "+plugin.aqua+type+plugin.red+" voucher will cool for "+time+" seconds.");		
		plugin.scheduler.scheduleSyncDelayedTask(plugin, new Runnable()
		{
			@Override
			public void run()
			{
				HashSet<String> types = plugin.coolingDown.get(playerName);
				types.remove(type);
				plugin.coolingDown.put(playerName, types);
				player.sendMessage(plugin.green+"Your "+plugin.aqua+type+plugin.green+" voucher has cooled!");
			}
		}, time*20);
	}

	public void warmUp(final Player player, final String type, final String[] args)
	{
		int time = plugin.warmUpTimes.get(type);
		player.sendMessage(plugin.red+"Your "+plugin.aqua+type+plugin.red+" voucher will be used in "+time+" seconds.");
		plugin.scheduler.scheduleSyncDelayedTask(plugin, new Runnable()
		{
			@Override
			public void run()
			{
				// Each of the four type names selects one command-handler action; any other type
				// runs nothing when the delay ends.
				if(type.equals("Teleport"))
				{
					plugin.commandHandler.execVTP(player, args);
				}
				if(type.equals("Heal"))
				{
					plugin.commandHandler.execVHeal(player, args);
				}
				if(type.equals("Timeshift"))
				{
					plugin.commandHandler.execVTime(player, args);
				}
				if(type.equals("Sunshine"))
				{
					plugin.commandHandler.execVSun(player, args);
				}
			}
		},time*20);
	}
}
