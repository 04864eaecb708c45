// Stand-in for Bukkit's Sign: four lines of text.
package org.bukkit.block;

public class Sign extends BlockState
{
	final String[] lines = {"", "", "", ""};
	public String getLine(int index)
	{
		return lines[index];
	}
	public void setLine(int index, String line)
	{
		lines[index] = line;
	}
}
