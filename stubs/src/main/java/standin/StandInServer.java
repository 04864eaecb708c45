// The stand-in server: loads a plug-in from its plugin.yml, then turns console lines into players' actions.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Objects;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer
{
	static final String ACTIONS = String.join("\n", "Actions:",
			"  join NAME | perm NAME NODE | money NAME AMOUNT | move NAME X Y Z | hold NAME MATERIAL | sneak NAME",
			"  NAME /COMMAND ARGS... | place NAME X Y Z MATERIAL | dig NAME X Y Z | break NAME X Y Z",
			"  sign NAME X Y Z L1|L2|L3|L4 | click NAME X Y Z | fall NAME DAMAGE | hit NAME TARGET(name or creature)",
			"  storm | pvp on|off | wait SECONDS | stop");
	final File folder;
	final Server server;
	final Bank bank;
	final World world;
	/** Plug-ins keep their data in plugins/NAME under folder; all output goes to out. */
	public StandInServer(File folder, PrintStream out)
	{
		this.folder = folder;
		server = new Server(out);
		bank = new Bank(server);
		server.getServicesManager().register(Economy.class, bank);
		world = server.getWorld("world");
	}
	public static void main(String[] args) throws Exception
	{
		if(args.length != 1)
		{
			System.err.println("Usage: java -jar bukkit-standin.jar PLUGIN.jar");
			System.exit(2);
		}
		StandInServer standIn = new StandInServer(new File("."), System.out);
		standIn.load(new File(args[0]));
		standIn.run(new BufferedReader(new InputStreamReader(System.in)));
	}
	/** Loads the plug-in (a jar or a folder of classes) named by its plugin.yml, and enables it. */
	public void load(File jar) throws Exception
	{
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		URL yml = Objects.requireNonNull(loader.findResource("plugin.yml"), "no plugin.yml in " + jar);
		PluginDescriptionFile description;
		try(InputStream in = yml.openStream())
		{
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(server, description, new File(folder, "plugins/" + description.getName()));
		server.plugin = plugin;
		server.safely(plugin::onEnable);
	}
	/** Acts on each line until stop or the end of input, then disables the plug-in. */
	public void run(BufferedReader in) throws IOException
	{
		String line;
		while((line = in.readLine()) != null && !line.trim().equals("stop"))
		{
			try
			{
				if(!line.isBlank())
				{
					act(line.trim());
				}
			}
			catch(RuntimeException e)
			{
				server.print(ACTIONS);
			}
		}
		server.safely(server.plugin::onDisable);
	}
	void act(String line)
	{
		String[] w = line.split(" +");
		switch(w[0])
		{
			case "join" ->
			{
				Player player = new Player(server, w[1], new Location(world, 0, 64, 0));
				server.players.put(w[1], player);
				server.print("* " + w[1] + " joined");
				call(new PlayerJoinEvent(player));
			}
			case "storm" ->
			{
				world.setStorm(true);
				world.setThundering(true);
			}
			case "pvp" -> world.setPVP(w[1].equals("on"));
			// The clock moves only here, while a Bukkit server advances 20 ticks each second by
			// itself.
			case "wait" -> server.getScheduler().advance(Long.parseLong(w[1]) * 20);
			case "money" -> bank.set(w[1], Double.parseDouble(w[2]));
			default -> act(w, line, player(w.length > 1 && w[1].startsWith("/") ? w[0] : w[1]));
		}
	}
	void act(String[] w, String line, Player player)
	{
		if(w.length > 1 && w[1].startsWith("/"))
		{
			String message = line.substring(line.indexOf('/'));
			if(!call(new PlayerCommandPreprocessEvent(player, message)).isCancelled())
			{
				server.dispatchCommand(player, message.substring(1));
			}
			return;
		}
		switch(w[0])
		{
			case "perm" -> player.permissions.add(w[2]);
			case "move" -> player.teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
			case "hold" -> player.itemInHand = new ItemStack(Material.valueOf(w[2]));
			// Flips sneaking with no PlayerToggleSneakEvent, which Bukkit fires when a player
			// starts or stops sneaking.
			case "sneak" -> server.print("* " + w[1] + " sneaking " + (player.sneaking = !player.sneaking));
			case "place" ->
			{
				Block block = block(w);
				Material was = block.getType();
				block.setType(Material.valueOf(w[5]));
				if(call(new BlockPlaceEvent(player, block)).isCancelled())
				{
					block.setType(was);
				}
				else
				{
					server.print("* " + block.getLocation() + " is now " + block.getType());
				}
			}
			case "dig" ->
			{
				Block block = block(w);
				BlockDamageEvent event = call(new BlockDamageEvent(player, block));
				if(!event.isCancelled() && event.getInstaBreak())
				{
					server.print("* instant break at " + block.getLocation());
					breakBlock(player, block);
				}
			}
			case "break" -> breakBlock(player, block(w));
			case "sign" ->
			{
				Block block = block(w);
				block.setType(Material.SIGN_POST);
				String[] lines = {"", "", "", ""};
				String[] given = line.split(" +", 6)[5].split("\\|", 4);
				System.arraycopy(given, 0, lines, 0, given.length);
				Sign sign = (Sign) block.getState();
				if(!call(new SignChangeEvent(player, block, lines)).isCancelled())
				{
					for(int i = 0; i < 4; i++)
					{
						sign.setLine(i, lines[i]);
					}
				}
				server.print("* sign at " + block.getLocation() + ": " + String.join("|", sign.getLine(0), sign.getLine(1), sign.getLine(2), sign.getLine(3)));
			}
			case "click" -> call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(w)));
			case "fall" -> damage(player, new EntityDamageEvent(player, DamageCause.FALL, Integer.parseInt(w[2])));
			case "hit" ->
			{
				// A creature made for this hit loses no health, since damage lowers only a
				// player's health.
				Entity target = w[2].equals("creature") ? new Creature(server, "creature", player.getLocation()) : player(w[2]);
				damage(target, new EntityDamageByEntityEvent(player, target, DamageCause.ENTITY_ATTACK, 1));
			}
			default -> throw new IllegalArgumentException(w[0]);
		}
	}
	Player player(String name)
	{
		return Objects.requireNonNull(server.getPlayer(name), name);
	}
	Block block(String[] w)
	{
		return world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
	}
	<T extends Event> T call(T event)
	{
		return server.getPluginManager().callEvent(event);
	}
	void breakBlock(Player player, Block block)
	{
		if(!call(new BlockBreakEvent(player, block)).isCancelled())
		{
			block.setType(Material.AIR);
			server.print("* " + block.getLocation() + " is now AIR");
		}
	}
	/** Unless the event is cancelled, a player's health drops by the damage; at 0 or less the player dies and is back at 20. */
	void damage(Entity target, EntityDamageEvent event)
	{
		if(!call(event).isCancelled() && target instanceof Player player)
		{
			int health = player.getHealth() - event.getDamage();
			// Death fires no PlayerDeathEvent or PlayerRespawnEvent as in Bukkit; at health 20
			// with damage 25, health would be -5, so the player is printed as dead and set back to
			// 20.
			if(health <= 0)
			{
				server.print("* " + player.getName() + " died");
				health = 20;
			}
			player.setHealth(health);
		}
	}
}
