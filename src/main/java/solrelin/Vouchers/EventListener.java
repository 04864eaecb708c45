/*
 * Spends and sells per-player vouchers in response to server events, using the plugin's shared
 * maps, sets and settings. Players in protectMode or superpickMode have their block placements
 * recorded as owned or their pickaxe hits made instant. Block breaking guards shop signs and owned
 * blocks. Damage events apply Thunderpunch strikes, Parachute fall protection and Resurrect on
 * lethal hits. Shop signs are registered on sign change and sold from on right-click through the
 * economy, and commands mapped to voucher types are held back, then let through or replayed after
 * a warm-up. Charging always goes through voucherManager, and the permission Vouchers.free.<type>
 * skips the charge.
 */
package solrelin.Vouchers;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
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

public class EventListener implements Listener 
{
	/**
	 * Shared plugin instance; every handler reads and writes the plugin's maps, sets, settings and
	 * colour strings through it.
	 */
	Vouchers plugin;
	public EventListener(Vouchers plugin)
	{
		this.plugin = plugin;
	}
	@EventHandler
	void onPlayerJoin(PlayerJoinEvent event)
	{
		Player player = event.getPlayer();
		// Both error-handler steps run on each join, handleNoEntry first and handleTypePopulation
		// second; the handlers below look up this player's entries by name.
		plugin.errorHandler.handleNoEntry(player);
		plugin.errorHandler.handleTypePopulation(player);
	}
	@EventHandler
	void onBlockPlace(BlockPlaceEvent event)
	{
		Player player = event.getPlayer();
		String playerName = player.getName();
		Location blockLoc = event.getBlock().getLocation();
		String type = "Protection";
		// Both lookups run on every placement, even outside protect mode, so the player's voucher
		// and block-count entries are read before the mode check.
		int vchers = plugin.voucherManager.getVoucherAmount(playerName, type);
		int amt = plugin.ownedBlockAmount.get(playerName);
		
		// Only players in protectMode are affected; everyone else places blocks with no effect
		// here.
		if(!plugin.protectMode.contains(playerName))
		{		
		}
		else
		{		
			// A free-permission holder passes even at zero vouchers; anyone else needs at least
			// one.
			if(vchers < 1 && !player.hasPermission("Vouchers.free.Protection"))
			{
				player.sendMessage(plugin.red+"You are out of "+plugin.aqua+type+plugin.red+" vouchers!");
				event.setCancelled(true);
			}
			else
			{
				// A maxBlocks of 0 means no cap. Example: with maxBlocks 5, an amt of 5 cancels,
				// while an amt of 4 becomes 5 and the block is recorded.
				if(amt >= plugin.maxBlocks && plugin.maxBlocks != 0)
				{
					player.sendMessage(plugin.red+"You have already placed the max number of "+" blocks.");
					event.setCancelled(true);
				}
				else
				{
					// Ownership is keyed by exact block location; onBlockBreak removes the entry
					// and decrements this same count.
					plugin.ownedBlocks.put(blockLoc, playerName);
					plugin.ownedBlockAmount.put(playerName, ++amt);
					player.sendMessage(plugin.blue+"You have placed a protected block!");

					if(!player.hasPermission("Vouchers.free.Protection"))
					{
						// The voucher is spent only after the block is recorded; the message shows
						// the local count minus one, so 3 is shown as 2.
						plugin.voucherManager.updateVoucherAmount(playerName, type, -1);
						player.sendMessage(plugin.blue+"Remaining Vouchers: "+plugin.aqua+(--vchers));
					}
				}
			}
		}
	}
	@EventHandler
	public void onBlockDamage(BlockDamageEvent event)
	{
		Player player = event.getPlayer();
		String playerName = player.getName();
		Material inHand = player.getItemInHand().getType();
		// Numeric block id, matched against restrictedBlocks, so that set holds ids.
		Integer broken = event.getBlock().getType().getId();
		String type = "Superpick";
		
		if(!plugin.superpickMode.contains(playerName))
		{
		}
		else
		{
			int vchers = plugin.voucherManager.getVoucherAmount(playerName, type);
			if(vchers < 1 && !player.hasPermission("Vouchers.free.Superpick"))
			{
				player.sendMessage(plugin.red+"You are out of "+plugin.aqua+"Superpick"+plugin.red+" vouchers!");
				event.setCancelled(true);
			}
			else if (!(inHand.equals(Material.WOOD_PICKAXE) || inHand.equals(Material.STONE_PICKAXE) 
					|| inHand.equals(Material.IRON_PICKAXE) || inHand.equals(Material.GOLD_PICKAXE)
					|| inHand.equals(Material.DIAMOND_PICKAXE)))
			{
			}
			else if (plugin.restrictedBlocks.contains(broken))
			{
				// Restricted ids are checked only after the pickaxe test, so a hit with any item
				// other than the five pickaxes is neither blocked nor charged.
				player.sendMessage(plugin.red+"You are not permitted to break this block with Superpick!");
				event.setCancelled(true);
			}
			else
			{
				// setInstaBreak breaks the block on this damage event, and one voucher is spent
				// for each damage event that reaches here.
				event.setInstaBreak(true);
				player.sendMessage(plugin.blue+"You blast away with your Superpick!");
				if(!player.hasPermission("Vouchers.free.Superpick"))
				{
					plugin.voucherManager.updateVoucherAmount(playerName, type, -1);
					player.sendMessage(plugin.blue+"Remaining Vouchers: "+plugin.aqua+(--vchers));
				}
			}
		}
	}
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event)
	{
		Location loc = event.getBlock().getLocation();		
		Player player = event.getPlayer();
		String playerName = player.getName();
		
		// Shop signs are tracked by location: admins unregister them, and anyone else has the
		// break cancelled. The ownership check below runs either way.
		if(plugin.vouchShops.contains(loc))
		{
			if(player.hasPermission("Vouchers.admin"))
			{
				player.sendMessage(plugin.blue+"You have destroyed a voucher shop!");
				plugin.vouchShops.remove(loc);
			}
			else
			{
				player.sendMessage(plugin.red+"You don't have permission to break Voucher shops!");
				event.setCancelled(true);
			}
		}		
		if(plugin.ownedBlocks.containsKey(loc))
		{
			// When owners break their own block, one slot of their count is freed.
			if(plugin.ownedBlocks.get(loc).equals(playerName))
			{
				int amt = plugin.ownedBlockAmount.get(playerName);
				player.sendMessage(plugin.blue+"You have destroyed one of your "+" blocks!");
				plugin.ownedBlocks.remove(loc);
				plugin.ownedBlockAmount.put(playerName, --amt);
			}
			else
			{
				if(!plugin.ownedBlocks.get(loc).equals(playerName))
				{
					// Admins may break another player's block; the count decremented is the
					// owner's, not the breaker's.
					if(player.hasPermission("Vouchers.admin"))
					{
						String owner = plugin.ownedBlocks.get(loc);
						player.sendMessage(plugin.blue+"You have destroyed a block owned by "+plugin.gold+owner);
						int amt = plugin.ownedBlockAmount.get(owner);
						plugin.ownedBlocks.remove(loc);
						plugin.ownedBlockAmount.put(owner,--amt);
					}
					else
					{
						// Non-admins cannot break a block owned by someone else.
						player.sendMessage(plugin.red+"This block is !");
						event.setCancelled(true);
					}
				}
			}		
		}
	}
	@EventHandler
	public void onEntityDamage(EntityDamageEvent event)
	{

		Entity entity = event.getEntity();
		// Thunderpunch applies only when the damage comes from another entity, the damager is a
		// Player, and that player is in thunderpunchMode.
		if(event instanceof EntityDamageByEntityEvent)
		{
			EntityDamageByEntityEvent damageByEntityEvent = (EntityDamageByEntityEvent) event;
			Entity damagerEnt = damageByEntityEvent.getDamager();
			if(damagerEnt instanceof Player)
			{
				Player player = (Player) damagerEnt;
				String playerName = player.getName();
				if(plugin.thunderpunchMode.contains(playerName))
				{
					String type = "Thunderpunch";
					if(entity instanceof Player)
					{
						Player damaged = (Player) entity;
						World world = damaged.getWorld();
						// The PvP flag is read from the server world that has the same name as the
						// victim's world.
						Boolean pvp = plugin.getServer().getWorld(world.getName()).getPVP();
						if(pvp)
						{
							if(plugin.pvpThunderPunchAllowed)
							{
								int vouchers = plugin.voucherManager.getVoucherAmount(playerName, type);
								// Paying players need at least one voucher; free-permission
								// holders always fall to the else branch and strike without a
								// charge, whatever their count.
								if(vouchers >= 1 && !player.hasPermission("Vouchers.free.Thunderpunch"))
								{
									// The lightning is only a visual effect; the burn lasts 400
									// ticks, which is 20 seconds at 20 ticks per second.
									world.strikeLightningEffect(damaged.getLocation());
									damaged.setFireTicks(400);
									plugin.voucherManager.updateVoucherAmount(playerName, type, -1);
									player.sendMessage(plugin.blue+"Remaining "+"Thunderpunch"+" vouchers: "+plugin.aqua+(--vouchers));
								}
								else
								{
									if(player.hasPermission("Vouchers.free.Thunderpunch"))
									{
										world.strikeLightningEffect(damaged.getLocation());
										damaged.setFireTicks(400);
									}
									else
									{
										player.sendMessage(plugin.red+"You are out of "+plugin.aqua+"Thunderpunch"+plugin.red+" vouchers!");
									}
								}
							}
							else
							{
								player.sendMessage(plugin.red+"You are not permitted to use Thunderpunch vouchers on other players.");
							}
						}
						else
						{
							player.sendMessage(plugin.red+"PvP is disabled in this world.");
						}
						
					}
					// Creatures get the same strike without the PvP checks; an entity that is
					// neither a Player nor a Creature gets nothing.
					if(entity instanceof Creature)
					{
						Creature damaged = (Creature) entity;
						World world = damaged.getWorld();
						int vouchers = plugin.voucherManager.getVoucherAmount(playerName, type);
						if(vouchers >= 1 && !player.hasPermission("Vouchers.free.Thunderpunch"))
						{
							world.strikeLightningEffect(damaged.getLocation());
							damaged.setFireTicks(400);
							plugin.voucherManager.updateVoucherAmount(playerName, type, -1);
							player.sendMessage(plugin.blue+"Remaining "+"Thunderpunch"+" vouchers: "+plugin.aqua+(--vouchers));
						}
						else
						{
							if(player.hasPermission("Vouchers.free.Thunderpunch"))
							{
								world.strikeLightningEffect(damaged.getLocation());
								damaged.setFireTicks(400);
							}
							else
							{
								player.sendMessage(plugin.red+"You are out of "+plugin.aqua+"Thunderpunch"+plugin.red+" vouchers!");	
							}
						}
					}
				}
			}
		}
		// The protection branches run for any damage to a player, including damage just handled
		// above.
		if(entity instanceof Player)
		{
			Player player = (Player) entity;
			String playerName = player.getName();
			DamageCause cause = event.getCause();
			int health = player.getHealth();
			int damage = event.getDamage();
			// Health predicted after this hit: 6 health and 8 damage give -2, which counts as
			// lethal below.
			int newHealth = health - damage;
			if(cause.equals(DamageCause.FALL))
			{
				int vouchers = plugin.voucherManager.getVoucherAmount(playerName, "Parachute");
				if(plugin.voucherManager.canUseVoucher(player, "Parachute"))
				{
					if(vouchers >= 1 && !player.hasPermission("Vouchers.free.Parachute"))
					{
						// If Parachute is listed in sneakToUse, the player must be sneaking;
						// otherwise it fires on every fall.
						if((plugin.sneakToUse.contains("Parachute") && player.isSneaking())||
								(!plugin.sneakToUse.contains("Parachute")))
						{
							player.sendMessage(plugin.blue+"You land safely and gather your parachute.");
							player.sendMessage(plugin.blue+"Remaining "+"Parachute"+" vouchers: "+plugin.aqua+(--vouchers));
							plugin.voucherManager.updateVoucherAmount(playerName, "Parachute", -1);
							// Cancelling here also makes the Resurrect check below skip, because
							// it requires an uncancelled event.
							event.setCancelled(true);
						}
					}
					else
					{
						if(player.hasPermission("Vouchers.free.Parachute"))
						{
							if((plugin.sneakToUse.contains("Parachute") && player.isSneaking())||
									(!plugin.sneakToUse.contains("Parachute")))
							{
								player.sendMessage(plugin.blue+"You land safely and gather your parachute.");
								event.setCancelled(true);
							}
						}
					}
				}
			}
			// Resurrect fires only on lethal damage that Parachute did not already cancel.
			if(newHealth <= 0 && !event.isCancelled())
			{
				int vouchers = plugin.voucherManager.getVoucherAmount(playerName, "Resurrect");
				if(plugin.voucherManager.canUseVoucher(player, "Resurrect"))
				{
					if(vouchers >= 1 && !player.hasPermission("Vouchers.free.Resurrect"))
					{
						if((plugin.sneakToUse.contains("Resurrect") && player.isSneaking())||
								(!plugin.sneakToUse.contains("Resurrect")))
						{
							player.sendMessage(plugin.blue+"Your life flashes before your eyes, but you wake up unscathed!");
							player.sendMessage(plugin.blue+"Remaining "+"Resurrect"+" vouchers: "+plugin.aqua+(--vouchers));
							// Health is set back to 20 and the damage is cancelled, so the player
							// does not die.
							player.setHealth(20);
							plugin.voucherManager.updateVoucherAmount(playerName, "Resurrect", -1);
							event.setCancelled(true);
						}
					}
					else
					{
						if(player.hasPermission("Vouchers.free.Resurrect"))
						{
							if((plugin.sneakToUse.contains("Resurrect") && player.isSneaking())||
									(!plugin.sneakToUse.contains("Resurrect")))
							{
								player.setHealth(20);
								player.sendMessage(plugin.blue+"Your life flashes before your eyes, but you wake up unscathed!");
								event.setCancelled(true);
							}
						}
					}
				}
			}
		}
	}
	@EventHandler
	public void onSignChange(SignChangeEvent event)
	{
		String lineOne = event.getLine(0);
		String lineTwo = event.getLine(1);
		// The third sign line holds the cost, or cost:amount, split on the colon.
		String[] lineThree = event.getLine(2).split(":");
		Player player = event.getPlayer();
		Location loc = event.getBlock().getLocation();
		if(lineOne.equalsIgnoreCase(plugin.shopTag))
		{
			// Accepts "50" (cost 50, one voucher) or "50:3" (cost 50, three vouchers); "50:x" or
			// "1:2:3" goes to the format error.
			if((lineThree.length == 1 && plugin.errorHandler.isInt(lineThree[0])) ||
					(lineThree.length == 2 && plugin.errorHandler.isInt(lineThree[0]) && plugin.errorHandler.isInt(lineThree[1])))
			{
				int cost = Integer.parseInt(lineThree[0]);
				// Only the cost is checked to be positive.
				if(cost > 0)
				{
					// The second sign line must exactly match a key in voucherTypes, because this
					// is a map lookup.
					if(plugin.voucherTypes.containsKey(lineTwo))
					{
						if(player.hasPermission("Vouchers.admin")) 
						{
							player.sendMessage(plugin.blue+"You have created a "+plugin.aqua+lineTwo+plugin.blue+" voucher shop!");
							// The tag is recoloured aqua, and the location is registered so that
							// onPlayerInteract sells from it and onBlockBreak guards it.
							event.setLine(0, plugin.aqua+plugin.shopTag);
							plugin.vouchShops.add(loc);
						}
						else
						{
							player.sendMessage("["+plugin.blue+"Vouchers"+plugin.white+"] "+plugin.red+"You don't have permission to do that!");
							event.setCancelled(true);
						}
					}
					else
					{
						player.sendMessage("["+plugin.blue+"Vouchers"+plugin.white+"] "+plugin.red+"Voucher Type Not Found!");
						event.setCancelled(true);
					}
				}
				else
				{
					player.sendMessage("["+plugin.blue+"Vouchers"+plugin.white+"] "+plugin.red+"Cost of Voucher must be above 0!");
					event.setCancelled(true);
				}
			}
			else
			{
				player.sendMessage("["+plugin.blue+"Vouchers"+plugin.white+"] "+plugin.red+"Improper Format!"+
								   " Type "+plugin.aqua+"/vhelp sign"+plugin.red+" for info.");
				event.setCancelled(true);
			}
		}
	}
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event)
	{
		Block block = event.getClickedBlock();
		Action act = event.getAction();
		Player player = event.getPlayer();
		String playerName = player.getName();
		// getClickedBlock can return null, for example on air clicks, and instanceof is false for
		// null, so such clicks are skipped.
		if(block instanceof Block)
		{		
			Location loc = block.getLocation();
			if(act.equals(Action.RIGHT_CLICK_BLOCK) && plugin.vouchShops.contains(loc))
			{		
				// The sign lines are parsed again on each purchase; their format was checked when
				// the shop was created.
				Sign sign = (Sign) block.getState();
				String type = sign.getLine(1);
				String[] lineThree = sign.getLine(2).split(":");
				int vcherAmount = 1;
				int cost = Integer.parseInt(lineThree[0]);			
				// Example: "50:3" charges 50 and grants 3 vouchers, while "50" grants 1.
				if(lineThree.length == 2)
				{
					vcherAmount = Integer.parseInt(lineThree[1]);
				}
				if(player.hasPermission("Vouchers.buy"))
				{
					int vouchers = plugin.voucherManager.getVoucherAmount(playerName, type);
					// Money is checked and withdrawn by player name before the vouchers are added.
					if(plugin.economy.has(playerName, cost))
					{
						plugin.economy.withdrawPlayer(playerName, cost); 
						plugin.voucherManager.updateVoucherAmount(playerName, type, vcherAmount);
						// The new total is the count read before the update plus the amount
						// bought.
						int newAmt = vouchers+vcherAmount;
						player.sendMessage(plugin.blue+"You purchased "+plugin.aqua+vcherAmount+" "+type+plugin.blue+" voucher(s)!");
						player.sendMessage(plugin.blue+"You now have: "+plugin.aqua+newAmt);
					}
					else
					{
						player.sendMessage(plugin.red+"You can't afford to purchase that voucher!");
					}
				}
				else
				{
					player.sendMessage(plugin.red+"You don't have permission to buy vouchers!");
				}
			}
		}
	}
	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event)
	{
		Player player = event.getPlayer();
		final String playerName = player.getName();
		// The leading slash is dropped. A command key matches the command alone or followed by arguments.
		String msg = event.getMessage().substring(1);
		// Each configured command key maps to a voucher type; only the first matching key is
		// handled, because the matching branch returns.
		for(final Map.Entry<String, String> entry : plugin.commandTypes.entrySet()) 
		{
			final String command = entry.getKey();
			final String type = entry.getValue();
			System.out.println("[Vouchers] Checking against "+command+","+type);
			// Example: the key "heal" rejects "healall", because "healall " does not start with
			// "heal ".
			if ((msg+" ").startsWith(command+" "))
			{			
				// The command is held back by default; the no-warm-up branches undo this with
				// setCancelled(false), and the warm-up branches replay it later through
				// performCommand.
				event.setCancelled(true);
				int warmTime = plugin.warmUpTimes.get(type);
				if(plugin.voucherManager.canUseVoucher(player, type))
				{
					int vouchers = plugin.voucherManager.getVoucherAmount(playerName, type);
					// Paying path: at least one voucher and no free permission for this type.
					if(vouchers >= 1 && !player.hasPermission("Vouchers.free."+type))
					{
						if(warmTime > 0)
						{
							player.sendMessage(plugin.red+"Your "+plugin.aqua+type+plugin.red+" voucher will be used in "+warmTime+" seconds.");
							// The delay is warmTime*20 ticks, so 5 seconds becomes 100 ticks.
							plugin.scheduler.scheduleSyncDelayedTask(plugin, new Runnable()
							{
								@Override
								public void run()
								{	
									// The count is read again when the task runs, since vouchers
									// may have been spent during the warm-up.
									int vouchers = plugin.voucherManager.getVoucherAmount(player.getName(), type);
									if(vouchers < 1)
									{
										player.sendMessage(plugin.red+"You are out of "+plugin.aqua+type+plugin.red+" vouchers!");
										return;
									}
									int cool = plugin.coolDownTimes.get(type);
									// msg already lacks the leading slash, which is the form
									// performCommand takes.
									player.performCommand(msg);
									plugin.voucherManager.updateVoucherAmount(player.getName(), type, -1);
									player.sendMessage(plugin.blue+"Remaining "+type+" Vouchers: "+plugin.aqua+(--vouchers));
									if(cool > 0)
									{
										plugin.voucherManager.coolDown(player, type);
									}
								}
							}, warmTime*20);
						}
						else
						{
							int cool = plugin.coolDownTimes.get(type);
							// With no warm-up, the original command goes through and the voucher
							// is charged at once.
							event.setCancelled(false);
							plugin.voucherManager.updateVoucherAmount(player.getName(), type, -1);
							player.sendMessage(plugin.blue+"Remaining "+type+" Vouchers: "+plugin.aqua+(--vouchers));
							if(cool > 0)
							{
								plugin.voucherManager.coolDown(player, type);
							}
						}
					}
					else
					{					
						// Free-permission holders get the same warm-up and cool-down with no
						// charge.
						if(player.hasPermission("Vouchers.free."+type))
						{
							if(warmTime > 0)
							{						
								player.sendMessage(plugin.red+"Your "+plugin.aqua+type+plugin.red+" voucher will be used in "+warmTime+" seconds.");
								plugin.scheduler.scheduleSyncDelayedTask(plugin, new Runnable()
								{
									@Override
									public void run()
									{	
										int cool = plugin.coolDownTimes.get(type);
										player.performCommand(msg);
										if(cool > 0)
										{
											plugin.voucherManager.coolDown(player, type);
										}
									}
								}, warmTime*20);
							}
							else
							{
								int cool = plugin.coolDownTimes.get(type);
								event.setCancelled(false);
								if(cool > 0)
								{
									plugin.voucherManager.coolDown(player, type);
								}
							}
						}
						else
						{
							// With neither vouchers nor free permission, the command stays
							// cancelled.
							player.sendMessage(plugin.red+"You are out of "+plugin.aqua+type+plugin.red+" vouchers!");
						}
					}
				}
				else
				{
					// Without a use permission, the command stays cancelled.
					player.sendMessage("["+plugin.blue+"Vouchers"+plugin.white+"] "+plugin.red+"You don't have permission to do that!");
					return;
				}
				return;
			}
		}
	}
}
