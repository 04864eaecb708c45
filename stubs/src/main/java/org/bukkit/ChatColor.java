// Stand-in for Bukkit's ChatColor: the colours Vouchers uses, each a colour code in text.
package org.bukkit;

public enum ChatColor
{
	RED('c'), BLUE('9'), GOLD('6'), AQUA('b'), GREEN('a'), WHITE('f'), YELLOW('e'), DARK_PURPLE('5');

	final char code;
	ChatColor(char code)
	{
		this.code = code;
	}
	@Override
	public String toString()
	{
		return "\u00a7" + code;
	}
}
