// Stand-in for Bukkit's Material: the blocks and items Vouchers and the stand-in server use, with the game's ids.
package org.bukkit;

public enum Material
{
	AIR(0), STONE(1), DIRT(3), COBBLESTONE(4), BEDROCK(7), SIGN_POST(63),
	IRON_PICKAXE(257), WOOD_PICKAXE(270), STONE_PICKAXE(274), DIAMOND_PICKAXE(278), GOLD_PICKAXE(285);

	final int id;
	Material(int id)
	{
		this.id = id;
	}
	public int getId()
	{
		return id;
	}
}
