// Stand-in for Vault's Economy: the two members Vouchers calls.
package net.milkbowl.vault.economy;

public interface Economy
{
	boolean has(String playerName, double amount);
	/**
	 * Vault's withdrawPlayer returns an EconomyResponse; this one returns nothing.
	 */
	void withdrawPlayer(String playerName, double amount);
}
