// Stand-in for Bukkit's BlockState: what a block holds beside its type.
package org.bukkit.block;

public class BlockState
{
}
