// Stand-in for Bukkit's BlockDamageEvent: a player hits a block, which a handler may break at once.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockDamageEvent extends BlockEvent
{
	boolean instaBreak;
	public BlockDamageEvent(Player player, Block block)
	{
		super(player, block);
	}
	public boolean getInstaBreak()
	{
		return instaBreak;
	}
	public void setInstaBreak(boolean instaBreak)
	{
		this.instaBreak = instaBreak;
	}
}
