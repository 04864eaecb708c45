package solrelin.Vouchers;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.bukkit.Location;

/**
 * Keeps the settings, the voucher types and the saved data in properties files in the data
 * folder. Saved locations are written as WORLD,X,Y,Z.
 */
public class ConfigManager
{
	Vouchers plugin;
	public ConfigManager(Vouchers plugin)
	{
		this.plugin = plugin;
	}
	/**
	 * Writes the default settings, and a types file with every default type. A type that also
	 * has TYPE.command=NAME is a command voucher for /NAME.
	 */
	void createConfigs()
	{
		// The folder must exist first, because FileWriter does not create missing folders.
		plugin.getDataFolder().mkdirs();
		Properties config = new Properties();
		config.setProperty("shopTag", "[Vouchers]");
		config.setProperty("maxBlocks", "0");	//0 is no limit
		config.setProperty("dayValue", "6000");
		config.setProperty("nightValue", "18000");
		config.setProperty("otherPlayerHealingAllowed", "false");
		config.setProperty("pvpThunderPunchAllowed", "false");
		config.setProperty("restrictedBlocks", "7");	//Block ids, comma separated; 7 is bedrock
		write(config, "config.properties");
		Properties types = new Properties();
		// Every default type gets a description entry, even an empty one, because loadConfigs puts
		// a type into voucherTypes only from its description key.
		for(String type : plugin.defaultTypes)
		{
			types.setProperty(type+".description", "");
			types.setProperty(type+".warmUp", "0");
			types.setProperty(type+".coolDown", "0");
			types.setProperty(type+".sneakToUse", "false");
		}
		write(types, "types.properties");
	}
	/**
	 * Reads the settings and types into the plugin's fields, then the saved data where it exists.
	 */
	void loadConfigs()
	{
		Properties config = read("config.properties");
		plugin.shopTag = config.getProperty("shopTag");
		// A missing or non-numeric number setting makes Integer.valueOf throw, and a missing
		// restrictedBlocks makes split throw. A missing true/false setting reads as false.
		plugin.maxBlocks = Integer.valueOf(config.getProperty("maxBlocks"));
		plugin.dayValue = Integer.valueOf(config.getProperty("dayValue"));
		plugin.nightValue = Integer.valueOf(config.getProperty("nightValue"));
		plugin.otherPlayerHealingAllowed = Boolean.valueOf(config.getProperty("otherPlayerHealingAllowed"));
		plugin.pvpThunderPunchAllowed = Boolean.valueOf(config.getProperty("pvpThunderPunchAllowed"));
		// Empty pieces are skipped, so "" or "7," loads no bad id, and "7, 8" loads 7 and 8 after
		// trimming.
		for(String id : config.getProperty("restrictedBlocks").split(","))
		{
			if(!id.trim().equals(""))
			{
				plugin.restrictedBlocks.add(Integer.valueOf(id.trim()));
			}
		}
		//Each key is TYPE.setting
		Properties types = read("types.properties");
		for(String key : types.stringPropertyNames())
		{
			// The setting is what follows the last dot, so a type name may hold dots. A key with
			// no dot throws.
			String type = key.substring(0, key.lastIndexOf('.'));
			String setting = key.substring(key.lastIndexOf('.')+1);
			String value = types.getProperty(key);
			if(setting.equals("description"))
			{
				plugin.voucherTypes.put(type, value);
			}
			if(setting.equals("warmUp"))
			{
				plugin.warmUpTimes.put(type, Integer.valueOf(value));
			}
			if(setting.equals("coolDown"))
			{
				plugin.coolDownTimes.put(type, Integer.valueOf(value));
			}
			// Only "true", in any case, adds the type; any other value leaves it out.
			if(setting.equals("sneakToUse") && Boolean.parseBoolean(value))
			{
				plugin.sneakToUse.add(type);
			}
			if(setting.equals("command"))
			{
				// This map runs from command name to type. If two types name one command, the one
				// read last wins.
				plugin.commandTypes.put(value, type);
			}
		}
		//Saved data: PLAYER.TYPE=AMOUNT
		Properties vouchers = read("vouchers.properties");
		for(String key : vouchers.stringPropertyNames())
		{
			// The player name ends at the first dot, so TYPE may hold dots but the name may not.
			String playerName = key.substring(0, key.indexOf('.'));
			// putIfAbsent keeps one table per player across all of that player's keys.
			plugin.voucherDatabase.putIfAbsent(playerName, new HashMap<String, Integer>());
			plugin.voucherDatabase.get(playerName).put(key.substring(key.indexOf('.')+1), Integer.valueOf(vouchers.getProperty(key)));
		}
		for(String key : read("shops.properties").stringPropertyNames())
		{
			// Only the keys matter here; saveConfigs writes the values empty.
			plugin.vouchShops.add(toLocation(key));
		}
		Properties owned = read("protected.properties");
		for(String key : owned.stringPropertyNames())
		{
			String owner = owned.getProperty(key);
			plugin.ownedBlocks.put(toLocation(key), owner);
			// The count per owner is rebuilt here, one per saved block, and is never read from a
			// file.
			plugin.ownedBlockAmount.merge(owner, 1, Integer::sum);
		}
	}
	/**
	 * Writes the voucher tables, the shops and the protected blocks back.
	 */
	void saveConfigs()
	{
		// Cooldowns and owned-block counts are not written. The counts come back from
		// protected.properties on load.
		Properties vouchers = new Properties();
		for(Map.Entry<String, HashMap<String, Integer>> playerEnt : plugin.voucherDatabase.entrySet())
		{
			for(Map.Entry<String, Integer> typeEnt : playerEnt.getValue().entrySet())
			{
				vouchers.setProperty(playerEnt.getKey()+"."+typeEnt.getKey(), typeEnt.getValue().toString());
			}
		}
		write(vouchers, "vouchers.properties");
		Properties shops = new Properties();
		for(Location loc : plugin.vouchShops)
		{
			shops.setProperty(toKey(loc), "");
		}
		write(shops, "shops.properties");
		Properties owned = new Properties();
		for(Map.Entry<Location, String> blockEnt : plugin.ownedBlocks.entrySet())
		{
			owned.setProperty(toKey(blockEnt.getKey()), blockEnt.getValue());
		}
		write(owned, "protected.properties");
	}
	String toKey(Location loc)
	{
		// World names must hold no comma, or toLocation splits the key wrongly.
		return loc.getWorld().getName()+","+loc.getBlockX()+","+loc.getBlockY()+","+loc.getBlockZ();
	}
	/**
	 * Whole block coordinates in the server's world of that name, so the location equals
	 * Block.getLocation().
	 */
	Location toLocation(String key)
	{
		String[] parts = key.split(",");
		// A key with fewer than four parts throws. A world the server lacks gives a location with
		// a null world.
		return new Location(plugin.getServer().getWorld(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
	}
	/**
	 * A file that does not exist reads as empty.
	 */
	Properties read(String name)
	{
		Properties props = new Properties();
		File file = new File(plugin.getDataFolder(), name);
		if(file.exists())
		{
			try(Reader in = new FileReader(file))
			{
				props.load(in);
			}
			catch(IOException e)
			{
				// A read error is rethrown unchecked, so loading stops instead of going on with
				// part of the data.
				throw new UncheckedIOException(e);
			}
		}
		return props;
	}
	void write(Properties props, String name)
	{
		// The file is replaced whole each time.
		try(Writer out = new FileWriter(new File(plugin.getDataFolder(), name)))
		{
			props.store(out, "Vouchers "+name);
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
