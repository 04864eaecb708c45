package solrelin.Vouchers;

import java.util.HashMap;
import java.util.HashSet;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Vouchers extends JavaPlugin
{
	//HashMaps to contain players and data regarding them
	HashMap<String, HashMap<String, Integer>> voucherDatabase;	//voucherDatabase <Player Name, <Voucher Name, Amount>>
	HashMap<String, String> voucherTypes;	//voucherTypes <Player Name, Voucher Type>
	HashMap<String, String> commandTypes;	//commandTypes <Player Name, Command Type>
	HashSet<String> defaultTypes;	//defaultTypes <Command Name>

	Economy economy;	//Economy object for Vault integration


	HashSet<Location> vouchShops;	//vouchShops {Shop Location<X,Y,Z>}
	String shopTag;	//shopTag: Name used to identify Vouchers Shops


	HashSet<String> protectMode;	//protectMode <Player Name>
	HashSet<String> superpickMode;	//superpickMode <Player Name>
	HashSet<String> thunderpunchMode;	//thunderpunchMode <Player Name>


	/**
	 * A voucher name in a player's set here means that voucher is still cooling down for that
	 * player.
	 */
	HashMap<String, HashSet<String>> coolingDown;	//coolingDown <Player Name, {Vouchers Names}>
	HashMap<String, Integer> warmUpTimes;	//warmUpTimes <Voucher Name, Warm Up Value>
	HashMap<String, Integer> coolDownTimes;	//coolDownTimes <Voucher Name, Cool Down Value>
	HashMap<String, Integer> startValues;	//startValues <Voucher Name, Start Value>


	HashSet<String> sneakToUse;	//sneakToUse <Voucher Name>



	/**
	 * Each protected block maps to one owner; ownedBlockAmount keeps the per-player count that
	 * maxBlocks limits.
	 */
	HashMap<Location, String> ownedBlocks;	//ownedBlocks <Block Location, Player Name>
	HashMap<String, Integer> ownedBlockAmount;	//ownedBlockAmount <Player Name, Amount Owned>
	Integer maxBlocks;	//Maximum amount of blocks a player can protect
	Integer dayValue;	//Alternative day value for Timeshift and Sunshine
	Integer nightValue;	//Alternative night value for Timeshift and Sunshine

	Boolean otherPlayerHealingAllowed;	//Option to allow other players to heal you
	Boolean pvpThunderPunchAllowed;	//Option to allow thunderpunch between players



	/**
	 * Holds block ids as Integers, so lookups must use the numeric id and not a Material.
	 */
	HashSet<Integer> restrictedBlocks;	//restrictedBlocks {Block Id}


	//Standard Colors
	ChatColor red = ChatColor.RED;
	ChatColor blue = ChatColor.BLUE;
	ChatColor gold = ChatColor.GOLD;
	ChatColor aqua = ChatColor.AQUA;
	ChatColor green = ChatColor.GREEN;
	ChatColor white = ChatColor.WHITE;
	ChatColor yellow = ChatColor.YELLOW;
	ChatColor darkPurple = ChatColor.DARK_PURPLE;


	//Classes
	ConfigManager configManager;
	VoucherManager voucherManager;
	ErrorHandler errorHandler;
	CommandHandler commandHandler;

	BukkitScheduler scheduler;

	/**
	 * Every collection is rebuilt here before configs load, so disabling and enabling again starts
	 * from empty state rather than stale data.
	 */
	public void onEnable()
	{
		//Initial Descriptor
		String version = this.getDescription().getVersion(); 

		//Initializing HashMaps
		voucherDatabase = new HashMap<String, HashMap<String, Integer>>();
		voucherTypes = new HashMap<String, String>();
		commandTypes = new HashMap<String, String>();
		defaultTypes = new HashSet<String>();

		economy = null;

		vouchShops = new HashSet<Location>();
		shopTag = "";

		protectMode = new HashSet<String>();
		superpickMode = new HashSet<String>();
		thunderpunchMode = new HashSet<String>();

		coolingDown = new HashMap<String, HashSet<String>>();
		warmUpTimes = new HashMap<String, Integer>();
		coolDownTimes = new HashMap<String, Integer>();
		startValues = new HashMap<String, Integer>();

		sneakToUse = new HashSet<String>();

		ownedBlocks = new HashMap<Location, String>();
		ownedBlockAmount = new HashMap<String, Integer>();

		// These defaults stand until loadConfigs below replaces them with configured values.
		maxBlocks = 0;
		// Minecraft day time runs 0 to 23999 ticks per day, so 6000 is midday and 18000 is
		// midnight.
		dayValue = 6000;
		nightValue = 18000;

		otherPlayerHealingAllowed = false;
		pvpThunderPunchAllowed = false;

		restrictedBlocks = new HashSet<Integer>();


		//Register Event Listener (see EventListener.java)
		getServer().getPluginManager().registerEvents(new EventListener(this), this);

		//Setup Managers and Handlers
		configManager = new ConfigManager(this);
		voucherManager = new VoucherManager(this);
		errorHandler = new ErrorHandler(this);
		commandHandler = new CommandHandler(this);


		//Setup the scheduler
		scheduler = getServer().getScheduler();



		//Populate the Configs (see ConfigManager.java)
		if(!this.getDataFolder().exists())
		{
			// When no data folder exists the configs are written first and then loaded, so the
			// same load path fills the maps on first start as on later starts.
			System.out.println("[Vouchers] No Configs found, creating them...");
			configManager.createConfigs();
			configManager.loadConfigs();
		}

		else
		{
			configManager.loadConfigs();
			System.out.println("[Vouchers] Configs loaded.");
		}

		//Setup Economy Integration for Vault
		this.setupEconomy();

		//Organize player data and statuses (see ErrorHandler.java)
		for(Player player : getServer().getOnlinePlayers())
		{
			errorHandler.handleNoEntry(player);
			errorHandler.handleTypePopulation(player);
		}



		System.out.println("[Vouchers] v" + version + " enabled!");
	}



	/**
	 * Saving here is the point where the in-memory maps are written back to the config files.
	 */
	public void onDisable()
	{
		//Initial Descriptor
		String version = this.getDescription().getVersion();

		//Save data when server is shutdown or plugin is disabled
		configManager.saveConfigs();

		System.out.println("[Vouchers] v" + version + " disabled.");
	}



	/**
	 * Returns true for every known command, so Bukkit never prints the usage message for them;
	 * only unknown names return false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		if(!(sender instanceof Player))
		{
			sender.sendMessage("[Vouchers] Only players can use Vouchers commands.");
			return true;
		}
		Player player = (Player)sender;
		String commandName = cmd.getName();


		//Commands handled directly by CommandHandler
		if(commandName.equalsIgnoreCase("vhelp"))
		{
			commandHandler.execVHelp(player, args);	//(see CommandHandler.java)
			return true;
		}
		if(commandName.equalsIgnoreCase("vlist"))
		{
			commandHandler.execVList(player, args);	//(see CommandHandler.java)
			return true;
		}
		if(commandName.equalsIgnoreCase("vcheck"))
		{
			commandHandler.execVCheck(player, args);	//(see CommandHandler.java)
			return true;
		}
		if(commandName.equalsIgnoreCase("vgive"))
		{
			commandHandler.execVGive(player, args);	//(see CommandHandler.java)
			return true;
		}
		if(commandName.equalsIgnoreCase("vmodify"))
		{
			commandHandler.execVModify(player, args);	//(see CommandHandler.java)
			return true;
		}


		//Commands that toggle something for the player
		if(commandName.equalsIgnoreCase("vsp"))
		{
			commandHandler.execVSP(player);	//(see CommandHandler.java)
			return true;
		}
		if(commandName.equalsIgnoreCase("vthunder"))
		{
			commandHandler.execVThunder(player);	//(see CommandHandler.java)
			return true;
		}
		if(commandName.equalsIgnoreCase("vprotect"))
		{
			commandHandler.execVProtect(player, args);	//(see CommandHandler.java)
			return true;
		}


		if(commandName.equalsIgnoreCase("vtp"))
		{
			//If the command has a warm up, send to VoucherManager to handle warm up
			int warm = warmUpTimes.get("Teleport").intValue();

			// A warm up of zero or less runs the command at once; any positive value hands the
			// player and args to VoucherManager, which runs it later.
			if(warm > 0)
			{
				voucherManager.warmUp(player, "Teleport", args);	//(see VoucherManager.java)
			}
			else
			{
				commandHandler.execVTP(player, args);	//(see CommandHandler.java)
			}

			return true;
		}

		if(commandName.equalsIgnoreCase("vheal"))
		{
			//If the command has a warm up, send to VoucherManager to handle warm up
			int warm = warmUpTimes.get("Heal").intValue();

			if(warm > 0)
			{
				voucherManager.warmUp(player, "Heal", args);	//(see VoucherManager.java)
			}
			else
			{
				commandHandler.execVHeal(player, args);	//(see CommandHandler.java)
			}

			return true;
		}

		if(commandName.equalsIgnoreCase("vtime"))
		{
			//If the command has a warm up, send to VoucherManager to handle warm up
			int warm = warmUpTimes.get("Timeshift").intValue();

			if(warm > 0)
			{
				voucherManager.warmUp(player, "Timeshift", args);	//(see VoucherManager.java)
			}
			else
			{
				commandHandler.execVTime(player, args);	//(see CommandHandler.java)
			}

			return true;
		}

		if(commandName.equalsIgnoreCase("vsun"))
		{
			//If the command has a warm up, send to VoucherManager to handle warm up
			int warm = warmUpTimes.get("Sunshine").intValue();

			if(warm > 0)
			{
				voucherManager.warmUp(player, "Sunshine", args);	//(see VoucherManager.java)
			}

			else
			{
				commandHandler.execVSun(player, args);	//(see CommandHandler.java)
			}

			return true;
		}



		return false;
	}





	//Vault Integration
	private boolean setupEconomy()
	{
		RegisteredServiceProvider<Economy> economyProvider = this.getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);

		if(economyProvider != null)
		{
			economy = economyProvider.getProvider();
		}

		return(economy != null);
	}














	/*/////////
	 * 
	 * Explanation of various variables and lists used
	 * 
	 * One to one relationships are those in which all data access depends on only one of the 2 item keys I.e. {1:A}, {2:B}
	 * 
	 * One to many or many to one relationships are those such as 1 Steve, many Vouchers or 1 Voucher, many Steves, however
	 * they would be listed as <Steve,<Voucher,Amount>> (much easier to work with one key)
	 * 
	 * HashMaps are for those records that result in Hash or One to One relationships 
	 * 
	 * HashSets are just another form of HashMap but only hold keys and not values 
	 * 
	 * 
	 * voucherDatabase <Player Name, <Voucher Name, amount of Vouchers>>
	 * 
	 * voucherTypes <Player Name, Voucher Type>
	 * 
	 * commandTypes <Player Name, Command Type>
	 * 
	 * defaultTypes <Command Name>
	 * 
	 * vouchShops {Shop Location<X,Y,Z>}
	 * 
	 * shopTag: Name for Vouchers Shops used to identify them
	 * 
	 * protectMode <Player Name>
	 * 
	 * superpickMode <Player Name>
	 * 
	 * thunderpunchMode <Player Name>
	 * 
	 * coolingDown <Player Name, {Vouchers Names}>
	 * 
	 * warmUpTimes <Voucher Name, Time>
	 * 
	 * coolDownTimes <Voucher Name, Time>
	 * 
	 * startValues <Voucher Name, Damage / Effect / Gamemode>
	 * 
	 * sneakToUse <Voucher Name>
	 * 
	 * ownedBlocks <Block Location, Player Name>
	 * 
	 * ownedBlockAmount <Player Name, Amount Owned>
	 * 
	 * maxBlocks Max amount of blocks a player can protect
	 * 
	 * dayValue Standard day time in Minecraft representation of time
	 * 
	 * nightValue Standard night time in Minecraft representation of time
	 * 
	 * otherPlayerHealingAllowed Option to allow other players to heal you
	 * 
	 * pvpThunderPunchAllowed Option to allow thunderpunch between players
	 * 
	 * red Standard RED ChatColor
	 * 
	 * blue Standard BLUE ChatColor
	 * 
	 * gold Standard GOLD ChatColor
	 * 
	 * aqua Standard AQUA ChatColor
	 * 
	 * green Standard GREEN ChatColor
	 * 
	 * white Standard WHITE ChatColor
	 * 
	 * yellow Standard YELLOW ChatColor
	 * 
	 * darkPurple Standard DARK_PURPLE ChatColor
	 * 
	 * economy Vault economy object
	 * 
	 * configManager Object to manage data records in the config files (see ConfigManager.java)
	 * 
	 * voucherManager Object to manage voucher usage (see VoucherManager.java)
	 * 
	 * errorHandler Object that handles inital data setup and record checking (See ErrorHandler.java)
	 * 
	 * commandHandler Object which handles the logic of each user command (see CommandHandler.java)
	 * 
	 * restrictedBlocks {Block Integer}
	 * 
	 * scheduler BukkitScheduler of the server
	 * 
	 * ////////
	 */





}
