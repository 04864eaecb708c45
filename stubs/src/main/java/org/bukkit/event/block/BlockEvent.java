// Stand-in for Bukkit's BlockEvent: a player's event on a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockEvent extends Event
{
	final Player player;
	final Block block;
	public BlockEvent(Player player, Block block)
	{
		this.player = player;
		this.block = block;
	}
	public Player getPlayer()
	{
		return player;
	}
	public Block getBlock()
	{
		return block;
	}
}
